package com.torbedor.iReader.fileDownload;

/** Told when a book download changes state: the book's file and its state (1 loading, 4 done, 0 failed). */
public interface IBookDownloadStatusCallback {
    void onBookDownloadStatusChanged(String filePath, int status);
}
