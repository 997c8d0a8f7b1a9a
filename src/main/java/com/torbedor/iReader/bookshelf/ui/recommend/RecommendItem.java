package com.torbedor.iReader.bookshelf.ui.recommend;

/**
 * One page of the shelf's recommendation header: type 1 a book (BookItem), 2 and 3 an ad (AdItem).
 */
public class RecommendItem {
    public final int type;

    public RecommendItem(int type) {
        this.type = type;
    }
}
