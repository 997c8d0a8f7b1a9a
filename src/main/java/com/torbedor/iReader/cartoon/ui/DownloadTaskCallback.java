package com.torbedor.iReader.cartoon.ui;

import java.util.ArrayList;

import cartoon.DownloadItem;
import cartoon.DownloadTaskListener;

/**
 * Chapters chosen on the chapters page go to the screen (message 201), which adds them.
 */
class DownloadTaskCallback implements DownloadTaskListener {
    private final ActivityCartoonDownload activity;

    DownloadTaskCallback(ActivityCartoonDownload activity) {
        this.activity = activity;
    }

    @Override
    public void onChaptersChosen(ArrayList<DownloadItem> chapters) {
        activity.handler.obtainMessage(201, chapters).sendToTarget();
    }
}
