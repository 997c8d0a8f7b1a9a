package com.torbedor.iReader.PDF.ui;

/**
 * Opens the document again on the UI thread.
 */
class RefreshTask implements Runnable {
    private final ActivityPDF activity;

    RefreshTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reopenDocument();
    }
}
