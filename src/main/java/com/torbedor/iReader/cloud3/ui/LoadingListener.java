package com.torbedor.iReader.cloud3.ui;

import android.content.DialogInterface;

/**
 * Backing out of the notes' loading progress closes the list.
 */
class LoadingListener implements DialogInterface.OnCancelListener {
    private final ActivityBookNoteList activity;

    LoadingListener(ActivityBookNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
