package com.torbedor.iReader.PDF.ui;

/**
 * Full screen is applied once the screen has settled.
 */
class DelayedInitTask implements Runnable {
    private final ActivityPDF activity;

    DelayedInitTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applyFullScreen();
    }
}
