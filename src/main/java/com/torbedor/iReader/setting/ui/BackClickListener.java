package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a settings page closes it.
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
