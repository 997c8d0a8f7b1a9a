package com.torbedor.iReader.fileDownload;

import java.util.HashMap;

/**
 * What a download carries beside its file: its state (status, one of DownloadInfo's STATUS_ values)
 * and named values that its owner reads back (for a plugin: "downloadtype", "isDiffUpdate",
 * "updateURL").
 */
public class DownloadExtra extends HashMap<String, String> {

    public int status;
}
