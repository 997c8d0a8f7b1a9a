package com.torbedor.iReader.account.Login.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the sign-in broadcasts that LoginModel (and LoginActivity, closed without signing in) sends through
 * ActionManager to its callback.
 */
public class LoginBroadReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGIN_FINISH = "MSG_NOTIFIY_LOGIN_FINISH";
    public static final String ACTION_CHANGE_PWD_SUCCESS = "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS";
    public static final String EXTRA_SUCCESS = "success";

    public interface Callback {
        void onLoginFinished(boolean isSuccess);

        void onPasswordChanged(boolean isSuccess);
    }

    private final Callback callback;

    public LoginBroadReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
        if (ACTION_LOGIN_FINISH.equals(intent.getAction())) {
            callback.onLoginFinished(success);
        } else if (ACTION_CHANGE_PWD_SUCCESS.equals(intent.getAction())) {
            callback.onPasswordChanged(success);
        }
    }
}
