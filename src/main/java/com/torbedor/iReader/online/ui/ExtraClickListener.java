package com.torbedor.iReader.online.ui;

import android.view.View;

/** The extra navigation item: its page, or the home page where there is none. */
class ExtraClickListener implements View.OnClickListener {
    private final ActivityOnline activity;

    ExtraClickListener(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.loadNavi(ActivityOnline.NAVI_EXTRA);
    }
}
