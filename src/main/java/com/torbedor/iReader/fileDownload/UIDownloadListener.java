/*
 * Event codes and the callback through which download progress and status changes reach the UI.
 */
package com.torbedor.iReader.fileDownload;

public interface UIDownloadListener
{
    int EVENT_DOWNLOAD_ERROR = 1;
    int EVENT_DOWNLOAD_STATUS_RECV = 3;
    int EVENT_DOWNLOAD_STATUS_CHANGED = 4;
    int EVENT_DOWNLOAD_STATUS_CANCEL = 5;

    void onUIEvent(DownloadInfo obj, int event);
}
