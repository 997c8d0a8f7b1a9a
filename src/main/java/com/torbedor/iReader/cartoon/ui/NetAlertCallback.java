package com.torbedor.iReader.cartoon.ui;

import download.DownloadDatabase;
import event.OnEventListener;

/**
 * The mobile-network prompt answered: going on lets the downloads use the mobile network.
 */
class NetAlertCallback implements OnEventListener {
    private final ActivityCartoonDownload activity;

    NetAlertCallback(ActivityCartoonDownload activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int which, Object goOn, Object unused, int data) {
        if (Boolean.TRUE.equals(goOn)) {
            DownloadDatabase.getInstance().allowMobileNetwork();
            DownloadDatabase.getInstance().notifyTasksChanged(activity.bookId);
        }
    }
}
