package com.torbedor.iReader.setting.ui;

import android.view.View;

import cq.CheckListener;

/**
 * The status-bar switch of the reduced settings page: saved to the general config.
 */
class ShowStateCheckListener implements CheckListener {
    private final ActivitySettingCHM activity;

    ShowStateCheckListener(ActivitySettingCHM activity) {
        this.activity = activity;
    }

    @Override
    public void onCheck(View view, boolean checked) {
        activity.settingsHelper.showStatusBar = checked;
        activity.settingsHelper.save();
    }
}
