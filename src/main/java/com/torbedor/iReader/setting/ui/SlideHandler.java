package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.ui.MenuLayout;

import listener.ClickListener;

/**
 * The rows of the reader settings page that lead on: progress style, sleep and screen-close open
 * their choices; the eye-protect row turns the mode on or off (applied through message 2004); the
 * reset-pattern row opens the pattern page once signed in.
 */
class SlideHandler implements ClickListener {
    private final ActivitySettingDefault activity;

    SlideHandler(ActivitySettingDefault activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.progressStyleSlideText) {
            activity.showPickerDialog(view, MenuLayout.getReadProgressStyleItems(), 0);
        } else if (view == activity.sleepSlideText) {
            activity.showPickerDialog(view, MenuLayout.getSleepItems(), 0);
        } else if (view == activity.lightSlideText) {
            activity.showPickerDialog(view, MenuLayout.getScreenCloseItems(), 0);
        } else if (view == activity.protectEyesSlideText) {
            AccountManager.getInstance().getConfig().protectEyes = !AccountManager.getInstance().getConfig().protectEyes;
            activity.getHandler().sendEmptyMessage(2004);
        } else if (view == activity.resetPasswordSlideText) {
            if (activity.checkLoginBeforeAppLock()) {
                activity.startActivity(new Intent().setClassName(activity, ClassLayoutListener.SET_PASSWORD_ACTIVITY));
            }
        }
    }
}
