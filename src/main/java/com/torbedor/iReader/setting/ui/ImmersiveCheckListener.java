package com.torbedor.iReader.setting.ui;

import android.view.View;

import cq.CheckListener;

/**
 * The immersive switch of the reduced settings page: saved to the general config.
 */
class ImmersiveCheckListener implements CheckListener {
    private final ActivitySettingCHM activity;

    ImmersiveCheckListener(ActivitySettingCHM activity) {
        this.activity = activity;
    }

    @Override
    public void onCheck(View view, boolean checked) {
        activity.settingsHelper.immersiveMode = checked;
        activity.settingsHelper.save();
    }
}
