package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.LoginFragment;

/**
 * The reader's sign-in screen: it hosts LoginFragment (given this screen's extras) and the fragments that it
 * opens over it (forgot password, new password). Back closes the top fragment, and the screen with the last.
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
}
