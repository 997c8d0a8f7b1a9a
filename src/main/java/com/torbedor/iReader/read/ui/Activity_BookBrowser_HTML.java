package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.engine.ZLError;

/**
 * The book reader for HTML and EPUB: an HTML file's text, or an EPUB's (x)html documents one after
 * another in the order they are stored, laid out and read as in the text reader.
 */
public class Activity_BookBrowser_HTML extends Activity_BookBrowser_TXT {

    /** An EPUB goes in as LayoutCore's chapter type 5, an HTML file as a chapter of its text. */
    @Override
    protected boolean openBook(ZLError error) {
        return layoutCore.appendChap(bookPath, bookPath.toLowerCase().endsWith(".epub") ? 5 : 0, error);
    }
}
