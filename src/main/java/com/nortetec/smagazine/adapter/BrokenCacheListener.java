package com.nortetec.smagazine.adapter;

import android.text.TextUtils;
import android.view.View;

import com.nortetec.smagazine.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading for the search and ad adapters: a broken cached file is removed when its image fails,
 * so the next display fetches it again.
 */
class BrokenCacheListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (!TextUtils.isEmpty(imageUri)) {
			String fileName = new Md5FileNameGenerator().generate(imageUri);
			if (!TextUtils.isEmpty(fileName)) {
				FileUtils.deleteFiles(fileName);
			}
		}
	}
}
