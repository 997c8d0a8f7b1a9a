package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.ui.MenuLayout;

import dialog.ItemMenuDialog;
import listener.ClickListener;

/**
 * A choice picked in the reader settings page's menu: saved, then shown and applied through the
 * page's message 2004.
 */
class PickerCallback implements ClickListener {
    private final ActivitySettingDefault activity;
    private final ItemMenuDialog picker;

    PickerCallback(ActivitySettingDefault activity, ItemMenuDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        picker.dismiss();
        if (MenuLayout.setPicked((MenuItem) view.getTag())) {
            activity.getHandler().sendEmptyMessage(2004);
        }
    }
}
