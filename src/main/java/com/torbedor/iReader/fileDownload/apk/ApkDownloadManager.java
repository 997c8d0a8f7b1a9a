package com.torbedor.iReader.fileDownload.apk;

/**
 * The reader's apk downloads. None is kept in this build yet (the download part joins later), so a
 * network change has nothing to pause or resume.
 */
public class ApkDownloadManager {

    public static void onNetworkChanged() {
    }
}
