/*
 * Static helpers for the app's request and image code: string keys for request parameters and
 * message extras, MD5 signing with lowercase hex output, null-tolerant URL encoding and decoding,
 * and bitmap loading. loadBitmap drives the image path. It reads the file's bounds, sizes a fit-in
 * box with calcFitinSize, picks a decode subsample with calcSampleSize and decodes with options
 * from createNativeAllocOptions. It then scales down if the result is still too large and turns it
 * according to EXIF orientation through rotate. Caught failures are printed or swallowed, leaving
 * a null or unchanged result instead of an exception.
 */
package com.nortetec.smagazine.engine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /* 标记为无效ID */
    public static final int INVALID_ID = -1;
    
    /**
     * 
     *发送给服务器的请求使用到的key
     *
     */
    public static final String KEY_USER_ID="user_id";
    /**
     * The server sees only the string values, not the constant names; for example KEY_ITEM_ID
     * sends item_name.
     */
    public static final String KEY_REQUEST_ID="id";
    public static final String KEY_USER_TYPE="user_type";
    public static final String KEY_ITEM_ID="item_name";
    public static final String KEY_VP_ID="vp_id";
    public static final String KEY_ORDER_ID="order_id";
    public static final String KEY_PRICE="price";
    public static final String KEY_MAX_DATE="max_date";
    public static final String KEY_PRICE_CHANGED="key_price_changed";
    public static final String KEY_ARTICLE_CHANNEL_ID="article_channel_id";
    public static final String KEY_OLD_VERSION="key_old_version";
    public static final String KEY_VP_DAYS="vp_days";
    public static final String KEY_PURCHASE_TYPE="key_purchase_type";
    public static final String KEY_LAST_MAGAZINEID="last_magazineId";

    /**
	 * 不正确的requestId
	 */
	public static final int INVALID_REQUEST_ID = 0;
	
	/**
	 * Ubility Method
	 * 
	 * @param c
	 */
	public static void closeSilently(Closeable c) {

		// Null is ignored, and any Throwable from close(), errors included, is swallowed, so
		// cleanup never fails the caller.
		if (c == null)
			return;
		try {
			c.close();
		} catch (Throwable t) {

		}
	}

	/**
	 * 按照角度旋转图像
	 * 
	 * @param b
	 * @param degrees
	 * @return
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
		// Zero degrees or a null bitmap returns the input unchanged. On success the input is
		// recycled and the rotated copy is returned, so callers must drop the reference they
		// passed in. On OutOfMemoryError the original comes back unrotated and still usable.
		if (degrees != 0 && b != null) {

			Matrix m = new Matrix();
			// Rotates about the centre; createBitmap sizes the output to the rotated bounds, so 90
			// or 270 degrees swaps width and height, and true enables filtering.
			m.setRotate(degrees, (float) b.getWidth() / 2,
					(float) b.getHeight() / 2);
			try {
				Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				// createBitmap may return the same object, and recycling it would destroy the
				// result, so only a distinct copy replaces the input.
				if (b != rotated) {
					b.recycle();
					b = rotated;
				}
			} catch (OutOfMemoryError ex) {
				// Havey memory mode，create bitmap failed
			}
		}
		return b;
	}

	/**
	 * 创建使用本地内存的BitmapFactorys.Options
	 * 
	 * @return
	 */
	public static BitmapFactory.Options createNativeAllocOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Field field = null;
		try {
			// inNativeAlloc is looked up by reflection; when it is absent, field stays null and
			// the options are returned without it.
			field = BitmapFactory.Options.class.getDeclaredField("inNativeAlloc");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			// The missing field is printed only below API 14; from 14 on it passes silently.
			if (Build.VERSION.SDK_INT < 14){
				e.printStackTrace();
			}
		}
		if (field != null) {
			field.setAccessible(true);
			try {
				field.setBoolean(options, true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// let 16bit Config to 32bit Config
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return options;
	}

	/**
	 * 载入图片
	 * 
	 * @param filename
	 *            图片文件全路径
	 * @param maxSize
	 *            图片的边
	 * @return
	 */
	public static Bitmap loadBitmap(String filename, int maxSize) {
		BitmapFactory.Options options = createNativeAllocOptions();

		BitmapFactory.Options optionsTemp = new BitmapFactory.Options();
		optionsTemp.inJustDecodeBounds = true;

		// Reads only the header to fill outWidth and outHeight, allocating no pixels. If the file
		// cannot be decoded both are -1, and both size helpers then fall through to their
		// defaults.
		BitmapFactory.decodeFile(filename, optionsTemp);
		// 保存原图
		int orgWidth = optionsTemp.outWidth;
		int orgHeight = optionsTemp.outHeight;

		Point fitinSize = new Point(orgWidth, orgHeight);

		// With maxSize zero or negative the image is decoded at full size and never scaled. With
		// maxSize 1024 and a 4000x3000 file, the box is 1024x768 and the sample size is 3.
		if (maxSize > 0) {
			fitinSize = Utils.calcFitinSize(orgWidth, orgHeight, maxSize,
					maxSize);
			// inSampleSize shrinks only by whole factors, so the decoded image can still exceed
			// the box; the check below scales it the rest of the way.
			options.inSampleSize = Utils.calcSampleSize(orgWidth, orgHeight,
					fitinSize.x, fitinSize.y);
		}

		Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeFile(filename, options);

			if (bitmap != null
					&& (bitmap.getWidth() > fitinSize.x || bitmap.getHeight() > fitinSize.y)) {
				bitmap = Bitmap.createScaledBitmap(bitmap, fitinSize.x,
						fitinSize.y, true);
			}
		} catch (OutOfMemoryError e) {
			// bitmap is non-null here only when decoding succeeded but scaling ran out of memory;
			// the decoded bitmap is freed and null is returned.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			e.printStackTrace();
		}
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filename);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bitmap != null) {
			int degrees = 0;
			// Only the three rotation tags map to degrees; flipped orientations or a missing tag
			// leave the bitmap as decoded. Because the box is maxSize on both sides, the result
			// still fits after a quarter turn.
			if (exif != null) {
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 0);
				if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					degrees = 180;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					degrees = 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					degrees = 270;
				}

				if (degrees > 0) {
					bitmap = Utils.rotate(bitmap, degrees);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Shrinks a size to fit inside the output box while keeping aspect ratio, and never enlarges
	 * it; a size already inside comes back unchanged.
	 */
	public static Point calcFitinSize(int orgWidth, int orgHeight,
			int outputWidth, int outputHeight) {
		Point size = new Point(orgWidth, orgHeight);

		if (orgWidth > outputWidth || orgHeight > outputHeight) {
			float factor;

			// Cross-multiplying compares aspect ratios without dividing. For 4000x3000 into
			// 1024x1024, 4000*1024 > 1024*3000, so factor = 1024/4000 = 0.256, giving 1024x768.
			if (orgWidth * outputHeight > outputWidth * orgHeight) {
				factor = (float) outputWidth / orgWidth;
			} else {
				factor = (float) outputHeight / orgHeight;
			}

			size.x = (int) (orgWidth * factor);
			size.y = (int) (orgHeight * factor);
			// Truncation can bring a very thin side to 0, hence the floor of 1.
			if (size.x < 1)
				size.x = 1;
			if (size.y < 1)
				size.y = 1;
		}

		return size;
	}

	/**
	 * Returns 1 unless the output is strictly smaller on both sides, otherwise the larger integer
	 * ratio. For 4000x3000 to 1024x768, both 4000/1024 and 3000/768 give 3.
	 */
	public static int calcSampleSize(int orgWidth, int orgHeight,
			int outputWidth, int outputHeight) {
		int sampleSize = 1;
		if (outputWidth < orgWidth && outputHeight < orgHeight) {
			sampleSize = orgWidth / outputWidth;
			int tmp = orgHeight / outputHeight;
			if (tmp > sampleSize) {
				sampleSize = tmp;
			}
		}
		return sampleSize;
	}

	/**
	 * 判断图片是否有效
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean isValidImage(String filename) {
		// An image counts as valid when the file exists and its header decodes to positive width
		// and height.
		File file = new File(filename);
		boolean result = false;
		if (file.exists()) {
			int[] size = Utils.getImageSize(filename, false);
			if (size[0] > 0 && size[1] > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 返回图片边
	 * 
	 * @param filename
	 * @param considerRotation
	 * @return
	 */
	public static int[] getImageSize(String filename, boolean considerRotation) {
		int[] size = new int[2];

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		size[0] = options.outWidth;
		size[1] = options.outHeight;

		if (considerRotation) {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(filename);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (exif != null) {
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 0);

				// Quarter turns swap the sides, so a 4000x3000 file tagged ROTATE_90 reports
				// {3000, 4000}. If EXIF cannot be read, the raw sizes are kept.
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90
						|| orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					size[0] = options.outHeight;
					size[1] = options.outWidth;
				}
			}
		}

		return size;
	}

	/**
	 * 对字符串编码
	 * 
	 * @param str
	 * @return
	 */
	public static String URLEncode(String str) {
		String encodeStr = null;
		// Null gives null. Form encoding turns spaces into '+', and an
		// UnsupportedEncodingException returns the unencoded copy.
		if (str == null) {
			;
		} else {
			encodeStr = new String(str);
			try {
				encodeStr = URLEncoder.encode(encodeStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encodeStr;
	}

	/**
	 * 解码字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String URLDecode(String str) {
		String decodeStr = null;
		// Null gives null, and an UnsupportedEncodingException also leaves null. Malformed percent
		// escapes make URLDecoder throw IllegalArgumentException, which is not caught here.
		if (str == null) {
			;
		} else {
			try {
				decodeStr = URLDecoder.decode(str, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return decodeStr;
	}

	/**
	 * 请求参数加密算法
	 * 
	 * @param data
	 * @return
	 */
	public static String sign(String data) {
		String _result = null;
		try {
			// Hashes the UTF-8 bytes and returns 32 lowercase hex characters; either caught
			// exception yields null, but null data throws NullPointerException.
			MessageDigest instance = MessageDigest.getInstance("MD5");
			byte[] digest = instance.digest(data.getBytes("UTF-8"));
			_result = convert(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * 返回 MD5密文
	 * 
	 * @param raw
	 * @return
	 */
	private static String convert(byte[] raw) {
		String ss = "";
		StringBuffer hs = new StringBuffer();
		for (int n = 0; n < raw.length; n++) {

			// Masking maps the signed byte into 0-255, so -16 becomes 240, "f0". A single digit
			// such as "a" is padded to "0a", so each byte always gives two characters.
			ss = Integer.toHexString(0xff & raw[n]);
			if (ss.length() == 1)
				hs.append('0');
			hs.append(ss);
		}
		return hs.toString();
	}
	
	public static final String KEY_NOTIFICATION = "message_key_notification";
	public static final String KEY_MESSAGE_TYPE = "message_type";
	public static final String KEY_MESSAGE_REFID = "message_refid";
	public static final String KEY_MESSAGE_URL = "message_url";
	public static final String KEY_MESSAGE_MAGAZINE_ID = "message_magazine_id";
	public static final String KEY_MESSAGE_VP_DAYS = "message_key_vp_days";
    public static final String KEY_NOTIFICATION_ID="notification_id";
    /**
     * 外部Intent传入参数时是否为主题
     */
    public static final String KEY_EXTERNAL_INTENT_VIEW_ARTICLE = "external_intent_view_article";
    public static final String KEY_SEARCH_KEY_WORD = "search_key_word";
    public static final String KEY_IS_TRIAL = "is_rial";
}
