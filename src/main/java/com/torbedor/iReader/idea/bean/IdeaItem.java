package com.torbedor.iReader.idea.bean;

/** One cached count: how many ideas a paragraph (position) of a page of a book has. */
public class IdeaItem {
    public int bookId;
    public int pageIndex;
    public double position;
    public boolean fromUser;
    public int count;
}
