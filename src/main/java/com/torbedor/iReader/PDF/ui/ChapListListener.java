package com.torbedor.iReader.PDF.ui;

/**
 * A page was picked in the chapter list (a chapter or a bookmark).
 */
public interface ChapListListener {
    void onPageSelected(int page);
}
