/*
 * Static helpers for idea images. They map an image URL to a cache file path, load cached or
 * remote bitmaps through the VolleyLoader singleton, merge two bitmaps, save bitmaps under the
 * idea directories and register a saved file with the media store. A few device checks pick which
 * pen name string to show.
 */
package com.torbedor.iReader.idea;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;

public class IdeaImageUtil {
	public static String TEMP_IMAGE_NAME = "read_book_tmp.jpg";

	public static String formatFloat(float num) {
		// new BigDecimal(float) takes the exact binary value, and rounding mode 1 (ROUND_DOWN)
		// truncates it to 7 decimals. For example, 0.1f, stored as 0.100000001490116..., becomes
		// 0.1000000 and prints as 0.1.
		BigDecimal bdecimal = new BigDecimal(num);
		bdecimal = bdecimal.setScale(7, 1);

		return String.valueOf(bdecimal.floatValue());
	}

	public static String getCachedImagePath(String url) {
		// Null or empty URLs are returned unchanged. Otherwise the path is the cache directory,
		// then the MD5 of the URL, then the URL's image suffix.
		if (!TextUtils.isEmpty(url)) {
			String postfix = Util.getImageSuffix(url);
			url = MD5.md5(url);
			url = PATH.getCacheDir() + url + postfix;
		}
		return url;
	}

	public static Bitmap loadCachedBitmap(String imgUrl) {
		Bitmap bitmap = null;
		String key = getCachedImagePath(imgUrl);

		// The cache path serves as the key for the lookup.
		bitmap = VolleyLoader.getInstance().get(key, 0, 0);
		return bitmap;
	}

	public static void loadImageInto(ImageView imageView, String url) {
		String key = getCachedImagePath(url);
		// Clearing the tag first drops any bitmap left from an earlier load; ImageViewListener
		// sets it again only when the result for this key arrives.
		imageView.setTag(null);

		VolleyLoader.getInstance().get(url, key, new ImageViewListener(key, imageView));
	}

	public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay, int w, int h) {
		// RGB_565 drops alpha. overlay is drawn over base, and both are cropped to w by h from the
		// top-left corner.
		Bitmap retBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Rect src = new Rect(0, 0, w, h);
		Canvas canvas = new Canvas(retBitmap);

		canvas.drawBitmap(base, src, src, null);
		canvas.drawBitmap(overlay, src, src, null);

		return retBitmap;
	}

	public static String saveIdeaPublishImage(Bitmap bitmap) {
		return BitmapUtil.saveToDir(bitmap, PATH.getIdeaPublishImagePath(), TEMP_IMAGE_NAME);
	}

	public static String saveIdeaImage(Bitmap bitmap, String filename) {
		return BitmapUtil.saveToDir(bitmap, PATH.getIdeaImagePath(), filename + ".jpg");
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		return BitmapUtil.saveToFile(bitmap, path);
	}

	public static String getJpgSuffix() {
		return ".jpg";
	}

	public static String getPublishImagePath(String fileName) {
		String path = null;
		path = PATH.getIdeaPublishImagePath() + fileName + getJpgSuffix();
		return path;
	}

	public static void scanImageFile(Context context, String filepath) {
		File file = new File(filepath);
		try {
			// A failed insert is only logged; the scan broadcast below is still sent.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), "image",
					null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);
	}

	public static boolean isSpenDevice() {
		// True only when this sysfs directory exists on the device.
		File penFilesDir = new File("/sys/class/sec/sec_epen");

		return penFilesDir.isDirectory();
	}

	public static boolean isNote8Device() {
		String dev = Build.MODEL;
		// True when the model name contains either of the two listed model codes;
		// getSamsungPenName uses this to choose between two string resources.
		return (!TextUtils.isEmpty(dev))
				&& ((dev.contains("SM-N9500")) || (dev.contains("SM-N9508")));
	}

	public static String getSamsungPenName() {
		return isNote8Device() ? APP.getString(R.string.samsung_note8) : APP.getString(R.string.samsung_spen);
	}
}
