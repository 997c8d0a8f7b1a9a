package com.torbedor.iReader.bookshelf.ui.recommend;

/**
 * Hears that the shelf's recommendation header has closed (ViewShelfHeadParent).
 */
public interface SlideMenuGroup {
    void onScrollFinished();
}
