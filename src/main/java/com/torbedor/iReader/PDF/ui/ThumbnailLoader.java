package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.JNI.Pdf;

import data.ReadRecord;
import pdf.BackgroundTasks;

/**
 * Draws small pictures of a book's pages on the worker thread, from the page asked for outwards,
 * and hands each to the callback on the UI thread; drawn ones are kept for the next time.
 */
public class ThumbnailLoader {
    private final ReadRecord record;
    private final Bitmap[] thumbnails;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private int thumbnailWidth = 60;
    private int thumbnailHeight = 80;
    private Pdf pdf;
    private volatile int generation;

    public ThumbnailLoader(ReadRecord record, int pageCount) {
        this.record = record;
        this.thumbnails = new Bitmap[pageCount];
    }

    public void setThumbnailWidth(int width) {
        thumbnailWidth = width;
    }

    public void setThumbnailHeight(int height) {
        thumbnailHeight = height;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    /** Takes the document to draw from. */
    public void prepare(Pdf pdf, ReadRecord record, int firstPage, ThumbnailCallback callback) {
        this.pdf = pdf;
    }

    public void load(Pdf pdf, ReadRecord unused, final ThumbnailCallback callback, int fromPage) {
        this.pdf = pdf;
        final int run = ++generation;
        final int count = thumbnails.length;
        uiHandler.post(new ThumbnailDelivery(callback, -1, null, count));
        for (int step = 0; step < 2 * count; step++) {
            int page = fromPage + (step % 2 == 0 ? step / 2 : -(step + 1) / 2);
            if (page < 0 || page >= count)
                continue;
            final int index = page;
            BackgroundTasks.executor.execute(new Runnable() {
                public void run() {
                    if (run != generation)
                        return;
                    Bitmap thumb = thumbnails[index];
                    if (thumb == null && ThumbnailLoader.this.pdf != null)
                        thumb = thumbnails[index] = ThumbnailLoader.this.pdf.renderPage(index, thumbnailWidth);
                    if (thumb != null && run == generation)
                        uiHandler.post(new ThumbnailDelivery(callback, index, thumb, count));
                }
            });
        }
    }

    /** Drops the pages still to draw. */
    public void stop() {
        generation++;
    }
}
