package com.torbedor.iReader.Plug.Search;

/**
 * A book on this device as a plugin sees it: its shelf row, name, file, cover, type and online
 * book id, and its download state (1 loading, 2 waiting, 3 paused, 4 complete) and percent.
 */
public class LocalSearchBookInfo {
    public long mID;
    public String mBookName;
    public String mBookPath;
    public String mCoverPath;
    public int mType;
    public int mBookId;
    public int mDownloadStatus;
    public float mDownloadPercent;
}
