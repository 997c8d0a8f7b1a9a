package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import cartoon.DownloadSettings;
import cq.CheckListener;

/**
 * Saves each of the cartoon switches as the user flips it.
 */
class SettingCheckListener implements CheckListener {
    private final ActivitySettingCartoon activity;

    SettingCheckListener(ActivitySettingCartoon activity) {
        this.activity = activity;
    }

    @Override
    public void onCheck(View view, boolean checked) {
        if (view == activity.doubleTapZoomBox)
            DownloadSettings.setDoubleClickZoomEnabled(checked);
        else if (view == activity.sensorBox)
            DownloadSettings.setSensorEnabled(checked);
        else if (view == activity.mobileNetBox)
            DownloadSettings.setNetworkPromptEnabled(checked);
    }
}
