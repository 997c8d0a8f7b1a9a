package com.torbedor.iReader.cartoon.ui;

import android.view.View;

/**
 * The two tabs over the pages: chapters and downloads.
 */
class ButtonClickListener implements View.OnClickListener {
    private final ActivityCartoonDownload activity;

    ButtonClickListener(ActivityCartoonDownload activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pager.setCurrentItem(v == activity.addTab ? 0 : 1);
    }
}
