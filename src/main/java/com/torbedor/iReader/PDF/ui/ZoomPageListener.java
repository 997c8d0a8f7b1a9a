package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;

import menulistener.ItemImageListener;

/**
 * A zoom level picked in the zoom panel (its action is the percentage): the page is zoomed to it
 * around its middle.
 */
class ZoomPageListener implements ItemImageListener {
    private final ActivityPDF activity;
    private final PdfPage page;

    ZoomPageListener(ActivityPDF activity, PdfPage page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onItemClick(View view, MenuItem item) {
        page.zoomTo(item.action / 100.0f, page.getWidth() / 2.0f, page.getHeight() / 2.0f, 200);
    }
}
