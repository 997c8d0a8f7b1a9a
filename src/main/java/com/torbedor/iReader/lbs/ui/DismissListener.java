package com.torbedor.iReader.lbs.ui;

import android.content.DialogInterface;

/** The loading dialog is gone: the page forgets it. */
class DismissListener implements DialogInterface.OnDismissListener {
    private final LBS_BookPage_Activity activity;

    DismissListener(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        if (activity.loadingDialog == dialog)
            activity.loadingDialog = null;
    }
}
