package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.read.Config.Config_General;

import cq.CheckListener;

/**
 * The switches of the reader settings page. Each one is saved to the general config and applied
 * through the page's message 2004. The app lock is turned on only when signed in (otherwise the
 * page asks for sign-in and the switch goes back off); turning it on opens the pattern page.
 */
class ClassLayoutListener implements CheckListener {
    static final String SET_PASSWORD_ACTIVITY = "com.torbedor.iReader.applock.ActivitySetPassword";

    private final ActivitySettingDefault activity;

    ClassLayoutListener(ActivitySettingDefault activity) {
        this.activity = activity;
    }

    @Override
    public void onCheck(View view, boolean checked) {
        Config_General config = AccountManager.getInstance().getConfig();
        if (view == activity.readStateCheckBox) {
            config.showStatusBar = checked;
        } else if (view == activity.immersiveCheckBox) {
            config.immersiveMode = checked;
        } else if (view == activity.topInfoCheckBox) {
            config.showTopInfoBar = checked;
        } else if (view == activity.bottomInfoCheckBox) {
            config.showBottomInfoBar = checked;
        } else if (view == activity.batteryCheckBox) {
            config.showBatteryPercent = checked;
        } else if (view == activity.readSoundKeyCheckBox) {
            config.volumeKeyTurnPage = checked;
        } else if (view == activity.fullscreenNextPageCheckBox) {
            config.fullscreenNextPage = checked;
        } else if (view == activity.coverCheckBox) {
            config.landscapeTwoPage = checked;
        } else if (view == activity.sideCheckBox) {
            config.showBookSide = checked;
        } else if (view == activity.openBookEffectCheckBox) {
            config.openBookEffect = checked;
        } else if (view == activity.pushSwitchCheckBox) {
            config.pushSwitch = checked;
        } else if (view == activity.cloudSyncCheckBox) {
            config.cloudAutoSync = checked;
        } else if (view == activity.appLockCheckBox) {
            if (checked && !activity.checkLoginBeforeAppLock()) {
                activity.appLockCheckBox.setCheckListener(null);
                activity.appLockCheckBox.setChecked(false);
                activity.appLockCheckBox.setCheckListener(this);
                return;
            }
            config.appLock = checked;
            if (checked) {
                activity.startActivity(new Intent().setClassName(activity, SET_PASSWORD_ACTIVITY));
            }
        } else {
            return;
        }
        activity.getHandler().sendEmptyMessage(2004);
    }
}
