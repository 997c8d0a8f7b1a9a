package com.torbedor.iReader.setting.ui;

import em.AlertDialogBuilder;
import event.OnEventListener;

/**
 * The buttons of the "sign in first" alert of the app lock: "sign in" (index 1) opens the sign-in
 * page, "cancel" leaves the app lock off.
 */
class LoginAlertCallback implements OnEventListener {
    private final ActivitySettingDefault activity;
    private final AlertDialogBuilder builder;

    LoginAlertCallback(ActivitySettingDefault activity, AlertDialogBuilder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void onEvent(int index, Object data, Object tag, int code) {
        if (index == 1 && tag == builder) {
            activity.openLoginPage();
        }
    }
}
