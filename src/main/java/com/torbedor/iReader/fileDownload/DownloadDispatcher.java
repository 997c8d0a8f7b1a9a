package com.torbedor.iReader.fileDownload;

/**
 * Tells the download listeners that a task's state changed outside a download (an install that
 * started, succeeded or failed).
 */
public class DownloadDispatcher {

    public static void dispatch(DownloadInfo info) {
        DownloadController.getInstance().changed(info, info.extra.status, UIDownloadListener.EVENT_DOWNLOAD_STATUS_CHANGED);
    }
}
