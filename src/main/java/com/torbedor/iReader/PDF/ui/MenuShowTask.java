package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.window.MenuWindow;

/**
 * Shows the reader's menu: the given one, or with none, the menu is built and shown (a tap in the
 * middle of a page).
 */
class MenuShowTask implements Runnable {
    private final ActivityPDF activity;
    private final MenuWindow menu;

    MenuShowTask(ActivityPDF activity, MenuWindow menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (menu == null)
            activity.showMenuWindow();
        else if (!activity.isFinishing())
            activity.getWindowControl().show(900000000, menu);
    }
}
