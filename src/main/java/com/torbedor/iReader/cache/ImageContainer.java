package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * A loaded image: the bitmap, the key it is cached under (its file) and the address asked for.
 */
public class ImageContainer {

    public Bitmap mBitmap;
    public String mCacheKey;
    private final String requestUrl;

    public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey) {
        mBitmap = bitmap;
        this.requestUrl = requestUrl;
        mCacheKey = cacheKey;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
