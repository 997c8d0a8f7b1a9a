package com.torbedor.iReader.fileDownload.apk;

/**
 * The reader's apk downloads (plugin packages) run through DownloadController, which keeps no rule
 * for the network type, so a network change has nothing to pause or resume.
 */
public class ApkDownloadManager {

    public static void onNetworkChanged() {
    }
}
