package com.nortetec.smagazine.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 指定目标尺寸的ImageViewAware: 图片按给定的宽高解码, 不等待控件测量
 */
public class SizedImageViewAware extends ImageViewAware {

	private final ImageSize mTargetSize;

	public SizedImageViewAware(ImageView imageView, ImageSize targetSize, boolean checkActualViewSize) {
		super(imageView, checkActualViewSize);
		mTargetSize = targetSize;
	}

	@Override
	public int getWidth() {
		return mTargetSize.getWidth();
	}

	@Override
	public int getHeight() {
		return mTargetSize.getHeight();
	}
}
