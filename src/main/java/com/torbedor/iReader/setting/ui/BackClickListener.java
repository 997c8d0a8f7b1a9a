package com.torbedor.iReader.setting.ui;

import android.view.View;

/**
 * The back button of the reduced settings page closes it.
 */
class BackClickListener implements View.OnClickListener {
    private final ActivitySettingCHM activity;

    BackClickListener(ActivitySettingCHM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
