package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

/** The options closed: the next ones offer to scan again when a search ran. */
class OptionsDismissListener implements DialogInterface.OnDismissListener {

    private final ActivityLocalBase activity;

    OptionsDismissListener(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.searchMode = activity.searching;
    }
}
