package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nordavex.mixobserver.entity.ObjectEntity.ResourceEntity;
import com.nordavex.mixobserver.util.Util;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 为对象的每个资源建立一个状态视图（图片资源铺满对象区域，文字资源显示 text），按资源 id 查找。
 * 资源文件 src 相对当前杂志根目录（setResourceRoot，由阅读页在打开杂志时设置）；
 * 解码后的图片放在 BigPageCache 中，由它统一回收。
 */
public class StateViewHelper {

	private static String sResourceRoot = "";

	private Context mContext;
	private LinkedHashMap<String, StateView> mStateViews = new LinkedHashMap<String, StateView>();

	public StateViewHelper(Context context) {
		mContext = context;
	}

	public static void setResourceRoot(String rootPath) {
		sResourceRoot = rootPath == null ? "" : rootPath;
	}

	public static String getResourcePath(String src) {
		if (src == null) {
			return null;
		}
		if (src.startsWith(File.separator) || sResourceRoot.length() == 0) {
			return src;
		}
		return sResourceRoot.endsWith(File.separator) ? sResourceRoot + src : sResourceRoot + File.separator + src;
	}

	/**
	 * 按路径取图片，先查 BigPageCache。文件不存在或解码失败返回 null。
	 */
	public static Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = BigPageCache.getInstance().getBitmap(path);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = null;
			try {
				if (new File(path).exists()) {
					bitmap = BitmapFactory.decodeFile(path);
					BigPageCache.getInstance().putBitmap(path, bitmap);
				}
			} catch (OutOfMemoryError e) {
				BigPageCache.getInstance().clearCache();
			}
		}
		return bitmap;
	}

	public void addStateView(ResourceEntity res) {
		if (res == null || mStateViews.containsKey(res.id)) {
			return;
		}
		mStateViews.put(res.id, new StateView(mContext, res));
	}

	public StateView getStateView(String id) {
		return mStateViews.get(id);
	}

	public void clear() {
		for (StateView stateView : mStateViews.values()) {
			stateView.release();
		}
		mStateViews.clear();
	}

	/**
	 * 一个资源的显示视图。
	 */
	public static class StateView extends FrameLayout {
		private ImageView mImageView;
		private Bitmap mBitmap;
		private String mResId;

		public StateView(Context context, ResourceEntity res) {
			super(context);
			mResId = res.id;
			if (Constant.RESOURCE_TEXT.equals(res.type)) {
				TextView textView = new TextView(context);
				textView.setText(res.text);
				addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				return;
			}
			mImageView = new ImageView(context);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			try {
				mBitmap = loadBitmap(getResourcePath(res.src));
				mImageView.setImageBitmap(mBitmap);
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
		}

		public String getResId() {
			return mResId;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		void release() {
			if (mImageView != null) {
				mImageView.setImageBitmap(null);
			}
			mBitmap = null;
		}
	}
}
