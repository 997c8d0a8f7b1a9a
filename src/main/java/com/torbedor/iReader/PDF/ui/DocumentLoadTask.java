package com.torbedor.iReader.PDF.ui;

/**
 * Builds the open document's pages and thumbnails off the UI thread; with no document open it
 * fails, and LoadFailureTask closes the reader.
 */
class DocumentLoadTask implements Runnable {
    private final ActivityPDF activity;

    DocumentLoadTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pdfDocument == null || activity.pdfDocument.getLastPageCount() < 1)
            throw new IllegalStateException("no document open");
        activity.initDocumentViews();
    }
}
