package com.torbedor.iReader.fileDownload;

/**
 * One downloadable file (a resource of the list or a plugin package): where it comes from, where it
 * goes, what the list tells of it, and its state in extra.
 */
public class DownloadInfo {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 4;

    public int type;
    public String filePath;
    public int downloadedSize;
    public String url;
    public String imageUrl;
    public String name;
    public String size;
    public String lowLimitVersion;
    public String crc;
    public String introduce;
    public double version;
    public String showName;
    public boolean started;
    public DownloadExtra extra;

    public DownloadInfo(int type, String filePath, int downloadedSize, String url, String imageUrl, String name,
            String size, String lowLimitVersion, String crc, String introduce, double version, String showName,
            boolean started, DownloadExtra extra) {
        this.type = type;
        this.filePath = filePath;
        this.downloadedSize = downloadedSize;
        this.url = url;
        this.imageUrl = imageUrl;
        this.name = name;
        this.size = size;
        this.lowLimitVersion = lowLimitVersion;
        this.crc = crc;
        this.introduce = introduce;
        this.version = version;
        this.showName = showName;
        this.started = started;
        this.extra = extra == null ? new DownloadExtra() : extra;
    }

    public String getFilePath() {
        return filePath;
    }
}
