package com.torbedor.iReader.PDF.ui;

import android.content.DialogInterface;

/**
 * A dialog over the reader closed: full screen comes back.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final ActivityPDF activity;

    DialogDismissListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.applyFullScreen();
    }
}
