package com.torbedor.iReader.batch.model;

/** An item of a batch download (an audio chapter): what the batch needs to know and mark of it. */
public abstract class DownloadData<T> {
    public abstract void setDownloaded();

    public abstract void setNeedsDownload();

    public abstract String getFileSize();

    public abstract int getChapterId();

    public abstract String getChapterName();

    public abstract boolean checkEquals(T item);

    public abstract boolean checkEquals(String bookId, int chapterId);

    public abstract boolean checkEquals(int bookId, int chapterId);

    public abstract String getBookId();

    public abstract String getBookName();

    public abstract int getType();

    public abstract boolean isAsset();

    public abstract void setAsset(boolean isAsset);
}
