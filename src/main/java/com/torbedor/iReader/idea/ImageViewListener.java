/*
 * Volley image listener that puts a loaded bitmap into an ImageView and stores the bitmap in the
 * view's tag.
 */
package com.torbedor.iReader.idea;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

final class ImageViewListener implements ImageListener {
	final String key;
	final ImageView imageView;

	ImageViewListener(String key, ImageView imageView) {
		this.key = key;
		this.imageView = imageView;
	}

	@Override
	public void onErrorResponse(ErrorVolley error) {
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		// The key check drops results for other cache keys; invalid bitmaps and errors leave the
		// view unchanged.
		if ((!BitmapUtil.isInvalid(response.mBitmap))
				&& (response.mCacheKey.equals(this.key))) {
			this.imageView.setImageBitmap(response.mBitmap);
			this.imageView.setTag(response.mBitmap);
		}
	}
}
