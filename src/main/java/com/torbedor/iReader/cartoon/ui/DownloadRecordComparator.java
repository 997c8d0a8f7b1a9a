package com.torbedor.iReader.cartoon.ui;

import java.util.Comparator;

import download.DownloadRecord;

/**
 * Downloaded chapters in chapter order.
 */
class DownloadRecordComparator implements Comparator<Object> {

    DownloadRecordComparator(ActivityCartoonDownload activity) {
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((DownloadRecord) a).chapterId, ((DownloadRecord) b).chapterId);
    }
}
