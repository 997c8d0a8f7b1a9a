package com.nortetec.smagazine.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具。
 */
public class BitmapUtils {

	/** bmpToByteArray的格式：PNG */
	public static final int FORMAT_PNG = 1;
	/** bmpToByteArray的格式：JPEG */
	public static final int FORMAT_JPEG = 2;

	/**
	 * 压缩为字节数组。format为FORMAT_PNG或FORMAT_JPEG；needRecycle为true时压缩后回收图片。
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int format) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		if (format == FORMAT_JPEG) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
		} else {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		}
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 保存快捷方式用的封面图片（PNG），路径由CommonUtils.getCoverImagePath给出。
	 */
	public static boolean saveCoverImgBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null || TextUtils.isEmpty(fileName)) {
			return false;
		}
		File file = new File(CommonUtils.getCoverImagePath(fileName));
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
