package com.torbedor.iReader.PDF.ui;

/**
 * With a navigation bar, the bars are set a moment after the start.
 */
class ResumeTask implements Runnable {
    private final ActivityPDF activity;

    ResumeTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applyFullScreen();
    }
}
