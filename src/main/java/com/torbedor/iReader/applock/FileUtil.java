package com.torbedor.iReader.applock;

import android.view.View;

/**
 * The back button of the forgot-pattern screen: it goes back to the lock screen.
 */
public class FileUtil implements View.OnClickListener {
    private final ActivityForgetPassword activity;

    public FileUtil(ActivityForgetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
