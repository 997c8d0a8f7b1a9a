package com.torbedor.iReader.cartoon.ui;

import android.content.DialogInterface;

/**
 * The "working on it" dialog cancelled: the chapters are not added.
 */
class DealingTipCallback implements DialogInterface.OnCancelListener {
    private final ActivityCartoonDownload activity;

    DealingTipCallback(ActivityCartoonDownload activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.downloadTask != null)
            activity.downloadTask.cancel();
    }
}
