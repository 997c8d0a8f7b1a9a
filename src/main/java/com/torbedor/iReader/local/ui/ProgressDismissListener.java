package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

/** The progress was closed: running scans and sorts stop. */
class ProgressDismissListener implements DialogInterface.OnDismissListener {

    private final ActivityLocalBase activity;

    ProgressDismissListener(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.clearThreads();
    }
}
