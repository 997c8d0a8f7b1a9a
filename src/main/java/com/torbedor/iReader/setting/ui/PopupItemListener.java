package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.ui.MenuLayout;

import df.CloseListener;
import dialog.ItemMenuDialog;
import listener.ClickListener;

/**
 * A choice picked in the reduced settings page's menu: saved, shown on its row and applied to the
 * sleep and screen-close timers.
 */
class PopupItemListener implements ClickListener {
    private final ActivitySettingCHM activity;
    private final ItemMenuDialog dialog;

    PopupItemListener(ActivitySettingCHM activity, ItemMenuDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (MenuLayout.setPicked((MenuItem) view.getTag())) {
            activity.settingsHelper.save();
            activity.refreshValues();
            CloseListener.getInstance().refresh();
            CloseListener.getInstance().apply();
        }
    }
}
