/*
 * Static helpers that give the native drawing side its bitmaps. Two overloads hand the size,
 * border, padding and corner settings to BitmapBuilder, one with a file name and one with a
 * resource id. Another paints the left and right nine-patch book edges onto a canvas. The last
 * allocates a blank bitmap of a given config.
 */
package com.torbedor.iReader.JNI.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;

import com.torbedor.iReader.app.APP;

import imagecache.BitmapLoader;

import res.ResourceHolder;

import drawing.BitmapBuilder;

public class BitmapMgr
{
	public static final String suff = "/res/raw/";


	public static Bitmap getBitmapWH_BgGL(int w, int h, String fileName, int bordColor, RectF borderWidth, RectF paddingWidth, RectF cornerRadius)
	{
		return BitmapBuilder.buildFromFile(w, h, fileName, bordColor, borderWidth, paddingWidth, cornerRadius);
	}

	public static Bitmap getBitmapWH_BgGL(int w, int h, int fileId, int bordColor, RectF borderWidth, RectF paddingWidth, RectF cornerRadius)
	{
		return BitmapBuilder.buildFromResource(w, h, fileId, bordColor, borderWidth, paddingWidth, cornerRadius);
	}
	/**
	 * The left edge is stretched into allRc and the right edge into allRcRight. Each nine-patch
	 * bitmap is fetched from BitmapLoader on every call, and its own chunk defines the stretchable
	 * areas.
	 */
	public static void drawBookSideToBitmap(Canvas canvas, RectF allRc,RectF allRcRight) {
		Bitmap leftBitmap = BitmapLoader.getInstance().getBitmap(APP.getAppContext(), ResourceHolder.drawableRes.left_side);
		NinePatch leftNinpatch = new NinePatch(leftBitmap, leftBitmap.getNinePatchChunk(), null);
		leftNinpatch.draw(canvas, allRc);
		Bitmap rightBitmap = BitmapLoader.getInstance().getBitmap(APP.getAppContext(), ResourceHolder.drawableRes.right_side);
		NinePatch rightNinpatch = new NinePatch(rightBitmap, rightBitmap.getNinePatchChunk(), null);
		rightNinpatch.draw(canvas, allRcRight);
	}
	public static Bitmap getBitmapWH(int w, int h, Bitmap.Config config)
	{
		Bitmap bmp = null;

		// OutOfMemoryError is caught and ignored, so callers get null when the allocation fails
		// and must check for it.
		try
		{
			bmp = Bitmap.createBitmap(w, h, config);

		} catch (OutOfMemoryError e)
		{
		}
		return bmp;
	}
}
