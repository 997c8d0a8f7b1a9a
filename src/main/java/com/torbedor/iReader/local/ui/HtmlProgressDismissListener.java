package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

/** The search progress was closed: the search stops, with what it found so far listed. */
class HtmlProgressDismissListener implements DialogInterface.OnDismissListener {

    private final ActivityLocalBase activity;

    HtmlProgressDismissListener(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.clearThreads();
        activity.getHandler().post(new RefreshRunnable(activity));
    }
}
