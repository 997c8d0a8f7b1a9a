package com.nordavex.mixobserver.data;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 阅读器中整页大图的内存缓存，按文件路径取用，最多占用可用内存的 1/8。
 * 打开另一本书前清空。
 */
public class BigPageCache {

	private static BigPageCache sInstance = null;

	private final LruCache<String, Bitmap> mCache;

	private BigPageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized BigPageCache getInstance() {
		if (sInstance == null) {
			sInstance = new BigPageCache();
		}
		return sInstance;
	}

	public Bitmap getBitmap(String path) {
		return mCache.get(path);
	}

	public void putBitmap(String path, Bitmap bitmap) {
		if (path != null && bitmap != null) {
			mCache.put(path, bitmap);
		}
	}

	public void clearCache() {
		mCache.evictAll();
	}
}
