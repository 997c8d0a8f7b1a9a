package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowPDFProgree;

/**
 * Fills the thumbnails window: it gets an adapter of all pages, shows the page being read, and
 * each drawn thumbnail as it comes.
 */
class ThumbnailCallback {
    private final ActivityPDF activity;
    private PdfThumbAdapter adapter;

    ThumbnailCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    void onStart(int count) {
        AbsWindow window = activity.getWindowControl().getTopWindow();
        if (!(window instanceof WindowPDFProgree) || activity.pageGallery == null)
            return;
        adapter = new PdfThumbAdapter(activity, count);
        ((WindowPDFProgree) window).setAdapter(adapter);
        ((WindowPDFProgree) window).showPage(activity.pageGallery.getSelectedItemPosition());
    }

    void onThumbnail(int index, Bitmap thumbnail) {
        if (adapter != null)
            adapter.setThumbnail(index, thumbnail);
    }
}
