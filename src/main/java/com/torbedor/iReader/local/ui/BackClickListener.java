package com.torbedor.iReader.local.ui;

import android.view.View;

/** The "up" button of the path bar: one folder up, or the folder again after a search. */
class BackClickListener implements View.OnClickListener {

    private final ActivityLocalBase activity;

    BackClickListener(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateUp();
    }
}
