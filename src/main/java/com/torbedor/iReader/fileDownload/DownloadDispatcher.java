package com.torbedor.iReader.fileDownload;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

/**
 * Tells the download listeners that a task's state changed outside a download (an install that
 * started, succeeded or failed). A plugin package (DownloadTask) whose install failed (state idle,
 * or 7: a newer version waits) is told to the reader as a failed action_plugin_install.
 */
public class DownloadDispatcher {

    public static final int STATUS_UPDATE_WAITING = 7;

    public static void dispatch(DownloadInfo info) {
        DownloadController.getInstance().changed(info, info.extra.status, UIDownloadListener.EVENT_DOWNLOAD_STATUS_CHANGED);
        if (info instanceof DownloadTask
                && (info.extra.status == DownloadInfo.STATUS_IDLE || info.extra.status == STATUS_UPDATE_WAITING)) {
            Intent failed = new Intent("action_plugin_install");
            failed.putExtra("pluginId", info.name);
            failed.putExtra("pluginVersion", info.version);
            failed.putExtra("actionSuccess", false);
            ActionManager.sendBroadcast(failed);
        }
    }
}
