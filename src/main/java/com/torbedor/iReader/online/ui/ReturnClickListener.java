package com.torbedor.iReader.online.ui;

import android.view.View;

/** The title bar's back icon goes back as the back key does. */
class ReturnClickListener implements View.OnClickListener {
    private final ActivityOnline activity;

    ReturnClickListener(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onBackRequested();
    }
}
