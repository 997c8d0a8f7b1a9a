package com.torbedor.iReader.account.Login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.ui.fragment.LoginFragment;

/**
 * The reader's sign-in screen: it hosts LoginFragment (given this screen's extras) and the fragments that it
 * opens over it (forgot password, new password). Back closes the top fragment, and the screen with the last.
 * Closed without signing in, it tells those waiting on the sign-in that it finished unsuccessfully.
 */
public class LoginActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getCoverFragmentManager().startFragment(LoginFragment.newInstance(getIntent().getExtras()));
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !AccountManager.getInstance().isLogin())
            ActionManager.sendBroadcast(new Intent(LoginBroadReceiver.ACTION_LOGIN_FINISH));
    }
}
