package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.app.ui.ActivityBase;

import download.DownloadDatabase;
import download.DownloadEvent;

/**
 * A screen that follows the comic downloads: while it is in front, each change of a download
 * comes to onDownloadEvent.
 */
public class BaseDownloadActivity extends ActivityBase {
    private final DownloadDatabase.Listener listener = new DownloadEventForwarder(this);

    @Override
    protected void onResume() {
        super.onResume();
        DownloadDatabase.getInstance().addListener(listener);
    }

    @Override
    protected void onPause() {
        DownloadDatabase.getInstance().removeListener(listener);
        super.onPause();
    }

    protected void onDownloadEvent(DownloadEvent event) {
    }
}
