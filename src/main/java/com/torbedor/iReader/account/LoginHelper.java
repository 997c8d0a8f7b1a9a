package com.torbedor.iReader.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.NetworkUtil;

/**
 * Runs an action that needs the reader signed in. Signed in, it runs at once. Signed out without a
 * network, noNetwork runs. Otherwise the user is asked (message, with what is at stake): to sign in,
 * after which the action runs once the sign-in succeeds, or to go on without (declined runs).
 */
public class LoginHelper {
    public static void login(String tag, final Runnable onLogin, Runnable noNetwork, String message, String title,
                             String content, final Runnable declined) {
        if (AccountManager.getInstance().isLogin()) {
            onLogin.run();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            noNetwork.run();
            return;
        }
        final Activity activity = APP.getCurrentActivity();
        if (!(activity instanceof ActivityBase)) {
            declined.run();
            return;
        }
        String[] buttons = activity.getResources().getStringArray(R.array.login_prompt_buttons);
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message + "\n\n" + content)
                .setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final LoginBroadReceiver[] receiver = new LoginBroadReceiver[1];
                        receiver[0] = new LoginBroadReceiver(new LoginBroadReceiver.Callback() {
                            @Override
                            public void onLoginFinished(boolean isSuccess) {
                                ActionManager.unregisterBroadcastReceiver(receiver[0]);
                                if (isSuccess)
                                    onLogin.run();
                            }

                            @Override
                            public void onPasswordChanged(boolean isSuccess) {
                                ActionManager.unregisterBroadcastReceiver(receiver[0]);
                                if (isSuccess)
                                    onLogin.run();
                            }
                        });
                        IntentFilter filter = new IntentFilter(LoginBroadReceiver.ACTION_LOGIN_FINISH);
                        filter.addAction(LoginBroadReceiver.ACTION_CHANGE_PWD_SUCCESS);
                        ActionManager.registerBroadcastReceiver(receiver[0], filter);
                        ((ActivityBase) activity).openLoginPage();
                    }
                })
                .setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        declined.run();
                    }
                }).show();
    }
}
