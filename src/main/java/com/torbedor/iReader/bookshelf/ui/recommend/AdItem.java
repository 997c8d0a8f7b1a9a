package com.torbedor.iReader.bookshelf.ui.recommend;

/**
 * A recommended ad: its id, its picture and the page a tap opens.
 */
public class AdItem extends RecommendItem {
    public int id;
    public String imageUrl;
    public String url;

    public AdItem(int type) {
        super(type);
    }
}
