/*
 * Blurs pictures with native code from the JNI_ImageBlur library. Resource and file images are
 * decoded at one sixteenth of each side through one shared options object, then blurred in place
 * and returned. An existing bitmap can instead be scaled to a given size, copied and blurred.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import imagecache.BitmapLoader;

public class ImageBlur
{
	static
	{
		System.loadLibrary("JNI_ImageBlur");
	}
	
	/**
	 * Read only once, by the static block below, so changing it later leaves decodeOptions
	 * unchanged.
	 */
	public static int sampleSize = 16;
	
	public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	
	static
	{
		decodeOptions.inSampleSize = sampleSize;
	}
	
	public static native void blurIntArray(int[] data, int width, int height, int blurRadius);
	
	public static native void blurBitMap(Bitmap bitmap, int blurRadius);
	
	public static Bitmap blurFromResource(Context context, int resourceId, int blurRadius)
	{
		// A radius below 1 skips decoding and returns null.
		if(blurRadius < 1)
		{
			return null;
		}
		
		Bitmap bitmap = BitmapLoader.getInstance().decodeResource(context, resourceId, decodeOptions);
		
		blurBitMap(bitmap, blurRadius);
		
		return bitmap;
	}
	
	public static Bitmap blurFromPath(Context context, String path, int blurRadius)
	{
		if(blurRadius < 1)
		{
			return null;
		}
		
		Bitmap bitmap = BitmapLoader.getInstance().decodeFile(path, decodeOptions);
		
		blurBitMap(bitmap, blurRadius);
		
		return bitmap;
	}
	
	/** The picture scaled down to width x height and blurred, as a new bitmap. */
	public static Bitmap blur(Bitmap bitmap, int width, int height, int blurRadius)
	{
		// The copy is a mutable ARGB_8888 bitmap whatever the source config, so the blur never
		// alters the caller's bitmap.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
		blurBitMap(small, blurRadius);
		return small;
	}
}
