package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.app.ui.MenuLayout;
import com.torbedor.iReader.service.ScreenFilterService;

import listener.ClickListener;

/**
 * The rows of the reduced settings page: sleep and screen-close open their choices, the eye-protect
 * row turns the eye-protect mode on or off, saves it and starts or stops the screen filter.
 */
class SlideItemClickListener implements ClickListener {
    private final ActivitySettingCHM activity;

    SlideItemClickListener(ActivitySettingCHM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.sleepSlider) {
            activity.showPopup(view, MenuLayout.getSleepItems(), 0);
        } else if (view == activity.lightSlider) {
            activity.showPopup(view, MenuLayout.getScreenCloseItems(), 0);
        } else if (view == activity.protectEyesSlider) {
            boolean on = !activity.settingsHelper.protectEyes;
            activity.settingsHelper.protectEyes = on;
            activity.settingsHelper.save();
            ScreenFilterService.setEnabled(activity, on);
            activity.refreshValues();
        }
    }
}
