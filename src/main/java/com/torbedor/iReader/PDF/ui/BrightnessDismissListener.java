package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowReadBright;

/**
 * The brightness window went away: full screen comes back.
 */
class BrightnessDismissListener implements AbsWindow.DismissListener {
    private final ActivityPDF activity;
    private final WindowReadBright window;

    BrightnessDismissListener(ActivityPDF activity, WindowReadBright window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onDismiss(AbsWindow dismissed) {
        if (dismissed == window)
            activity.applyFullScreen();
    }
}
