package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

/**
 * Hands a drawn thumbnail (or, with index -1, the page count) to the callback on the UI thread.
 */
class ThumbnailDelivery implements Runnable {
    private final ThumbnailCallback callback;
    private final int index;
    private final Bitmap thumbnail;
    private final int count;

    ThumbnailDelivery(ThumbnailCallback callback, int index, Bitmap thumbnail, int count) {
        this.callback = callback;
        this.index = index;
        this.thumbnail = thumbnail;
        this.count = count;
    }

    @Override
    public void run() {
        if (index < 0)
            callback.onStart(count);
        else
            callback.onThumbnail(index, thumbnail);
    }
}
