package com.torbedor.iReader.cartoon.ui;

import download.DownloadDatabase;
import download.DownloadEvent;

/**
 * Hands the download list's events to its screen.
 */
class DownloadEventForwarder implements DownloadDatabase.Listener {
    private final BaseDownloadActivity activity;

    DownloadEventForwarder(BaseDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadEvent(DownloadEvent event) {
        activity.onDownloadEvent(event);
    }
}
