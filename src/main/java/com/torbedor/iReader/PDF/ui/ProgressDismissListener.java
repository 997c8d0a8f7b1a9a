package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.window.AbsWindow;

/**
 * The thumbnails window went away: thumbnails stop being drawn and full screen comes back.
 */
class ProgressDismissListener implements AbsWindow.DismissListener {
    private final ActivityPDF activity;

    ProgressDismissListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(AbsWindow window) {
        activity.stopThumbnailLoading();
        activity.applyFullScreen();
    }
}
