package com.torbedor.iReader.PDF.ui;

import pdfprogress.PdfProgressListener;

/**
 * The thumbnails window asks for a page (a thumbnail, or back to where the user was): the
 * reader turns to it.
 */
class ProgressCancelListener implements PdfProgressListener {
    private final ActivityPDF activity;

    ProgressCancelListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int page) {
        if (activity.pageGallery != null)
            activity.pageGallery.setSelection(page);
    }
}
