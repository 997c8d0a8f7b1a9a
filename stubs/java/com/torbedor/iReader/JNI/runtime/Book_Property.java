package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.parser.BookInfo;

/**
 * Stand-in for the native reading core's book properties, made from its book record: the
 * book's name, path and length.
 */
public class Book_Property {
    public String mBookName;
    public String mFilePath;
    public int mLength;

    public Book_Property(BookInfo info) {
        mBookName = info.mBookName;
        mFilePath = info.mFilePath;
        mLength = info.mLength;
    }
}
