package com.torbedor.iReader.read.Book;

/**
 * One book on the reader's shelf: a row of the booklist table (DB.DBAdapter).
 */
public class BookItem {

    public long mID = -1;
    public String mName;
    public String mFile;
    public String mCoverPath;
    public String mAuthor;
    public String mCharset;
    public int mBookID;
    public int mType;
    public int mAutoOrder;
    public int mResourceType;
    public int mResourceId;
    public String mResourceName;
    public boolean mShelfHide;
    public int mShelfOrderWeight;
    public int mBookSrc;
    public long mReadTime;

    public BookItem() {
    }

    public BookItem(String path) {
        mFile = path;
    }
}
