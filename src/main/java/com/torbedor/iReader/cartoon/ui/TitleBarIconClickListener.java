package com.torbedor.iReader.cartoon.ui;

import android.view.View;

/**
 * The title bar's back icon closes the screen.
 */
class TitleBarIconClickListener implements View.OnClickListener {
    private final ActivityCartoonDownload activity;

    TitleBarIconClickListener(ActivityCartoonDownload activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
