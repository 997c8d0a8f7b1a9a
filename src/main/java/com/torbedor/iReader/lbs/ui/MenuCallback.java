package com.torbedor.iReader.lbs.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;

import listener.ClickListener;

/** The nearby page's menu: its reset item (action 4) clears the stored position; any tap closes the menu. */
class MenuCallback implements ClickListener {
    private final LBS_BookPage_Activity activity;

    MenuCallback(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.showOverflowMenu();
        Object tag = view.getTag();
        if (tag instanceof MenuItem && ((MenuItem) tag).action == 4)
            activity.clearCoordinates();
    }
}
