package com.torbedor.iReader.fileDownload;

/**
 * A download that the reader starts for itself (a plugin package): a DownloadInfo whose name is
 * the plugin id and that no list shows while it runs (silent).
 */
public class DownloadTask extends DownloadInfo {

    public boolean silent;

    public DownloadTask(int type, String filePath, int downloadedSize, String url, String imageUrl, String name,
            String size, String lowLimitVersion, String crc, String introduce, double version, String showName,
            boolean started, DownloadExtra extra) {
        super(type, filePath, downloadedSize, url, imageUrl, name, size, lowLimitVersion, crc, introduce, version,
                showName, started, extra);
    }
}
