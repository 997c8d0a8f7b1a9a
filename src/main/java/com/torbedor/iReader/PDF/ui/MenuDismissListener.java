package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.window.AbsWindow;

/**
 * The menu went away: the reader goes back to full screen.
 */
class MenuDismissListener implements AbsWindow.DismissListener {
    private final ActivityPDF activity;

    MenuDismissListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(AbsWindow window) {
        activity.applyFullScreen();
    }
}
