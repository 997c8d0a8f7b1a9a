package com.torbedor.iReader.local.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.ui.IMenu;

import listener.ClickListener;

/** The bottom menu: the list sorted by name, time or size, or the folder listed again. */
class WindowMenuCallback implements ClickListener {

    private final ActivityLocalBase activity;

    WindowMenuCallback(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MenuItem item = (MenuItem) view.getTag();
        activity.getWindowControl().dismiss(900000000);
        if (item.action == IMenu.MENU_LOCAL_REFRESH)
            activity.refreshCurrentDir();
        else
            activity.sortFiles(item.action);
    }
}
