package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.ui.window.MenuWindow;

/**
 * The menu's close button.
 */
class MenuCloseListener implements View.OnClickListener {
    private final ActivityPDF activity;
    private final MenuWindow menu;

    MenuCloseListener(ActivityPDF activity, MenuWindow menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.dismiss();
    }
}
