package com.torbedor.iReader.lbs.ui;

import android.content.DialogInterface;

import nearby.BookInfoLoader;

/** Back on the loading dialog: the pending request (4003) and a running one are dropped. */
class CancelListener implements DialogInterface.OnCancelListener {
    private final LBS_BookPage_Activity activity;

    CancelListener(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.handler.removeMessages(4003);
        BookInfoLoader.getInstance().cancel();
    }
}
