package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

/** The fast-access grid closed: the list takes the focus again. */
class FastAccessDismissListener implements DialogInterface.OnDismissListener {

    private final ActivityLocalBase activity;

    FastAccessDismissListener(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.listView != null)
            activity.listView.requestFocus();
    }
}
