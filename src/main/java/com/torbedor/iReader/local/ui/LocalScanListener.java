package com.torbedor.iReader.local.ui;

import filelist.ScanProgressListener;
import fileitem.BookTypeResolver;

import java.util.ArrayList;

/** The end of a scan: a folder's files are shown, the progress closes. */
class LocalScanListener implements ScanProgressListener {

    private final ActivityLocalBase activity;

    LocalScanListener(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void onScanProgress(int count) {
        activity.onScanProgress(count);
    }

    @Override
    public void onScanFinished(ArrayList<BookTypeResolver> files) {
        if (files != null)
            activity.showFileList(files);
        activity.dismissProgress();
    }
}
