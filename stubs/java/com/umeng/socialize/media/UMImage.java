/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. Only the members
 * the app uses. The real SDK signs in to and shares on Sina Weibo, QQ and WeChat; this stand-in reaches
 * no platform: sign-in always ends not signed in and every share ends unsent (see UMServiceFactory).
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: a bitmap, or a file path or web address. */
public class UMImage {

	private final Bitmap mBitmap;
	private final String mLocation;

	public UMImage(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
		mLocation = null;
	}

	public UMImage(Context context, String location) {
		mBitmap = null;
		mLocation = location;
	}

	@Override
	public String toString() {
		return mLocation != null ? mLocation : (mBitmap == null ? "no image" : "bitmap " + mBitmap.getWidth() + "x" + mBitmap.getHeight());
	}
}
