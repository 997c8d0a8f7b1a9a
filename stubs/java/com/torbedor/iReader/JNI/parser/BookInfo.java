package com.torbedor.iReader.JNI.parser;

import java.io.File;

/**
 * Stand-in for the native reading core's book record: a book's name (its file name without
 * extension), path and length in characters.
 */
public class BookInfo {
    public String mBookName;
    public String mFilePath;
    public int mLength;

    public BookInfo(String path, int length) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        mBookName = dot > 0 ? name.substring(0, dot) : name;
        mFilePath = path;
        mLength = length;
    }
}
