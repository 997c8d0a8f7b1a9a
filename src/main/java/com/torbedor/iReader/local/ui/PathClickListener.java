package com.torbedor.iReader.local.ui;

import android.view.View;

/** A tap on the path shown: the folder is listed again. */
class PathClickListener implements View.OnClickListener {

    private final ActivityLocalBase activity;

    PathClickListener(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshCurrentDir();
    }
}
