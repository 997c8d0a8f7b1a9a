package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.fileDownload.DownloadController;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.plugin.PluginUtil;

/**
 * A plugin diff that gave no valid package: the diff is dropped and the whole package (the
 * task's "updateURL") is downloaded instead.
 */
public class ApkDownloadHelper {

    public static void onPatchFailed(DownloadTask task) {
        DownloadController.getInstance().cancel(task.filePath, true);
        task.url = task.extra.remove("updateURL");
        task.extra.remove("isDiffUpdate");
        task.filePath = PluginUtil.getZipPath(task.name);
        task.extra.status = 0;
        DownloadController.getInstance().addTask(task);
        DownloadController.getInstance().start(task.filePath);
    }
}
