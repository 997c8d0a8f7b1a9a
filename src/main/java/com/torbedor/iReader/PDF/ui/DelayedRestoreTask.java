package com.torbedor.iReader.PDF.ui;

/**
 * After the menu was closed with back, full screen comes back.
 */
class DelayedRestoreTask implements Runnable {
    private final ActivityPDF activity;

    DelayedRestoreTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applyFullScreen();
    }
}
