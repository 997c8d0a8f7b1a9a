package com.torbedor.iReader.PDF.ui;

/**
 * A moment after the reader comes back, full screen is applied again.
 */
class ResumeDelayTask implements Runnable {
    private final ActivityPDF activity;

    ResumeDelayTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applyFullScreen();
    }
}
