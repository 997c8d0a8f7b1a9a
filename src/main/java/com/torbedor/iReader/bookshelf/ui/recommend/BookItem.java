package com.torbedor.iReader.bookshelf.ui.recommend;

/**
 * A recommended book: its title, author and id, and where its file is kept on the device once
 * fetched (book.filePath) and fetched from (fileUrl).
 */
public class BookItem extends RecommendItem {

    public static class Book {
        public String filePath;
    }

    public String title;
    public String author;
    public int bookId;
    public String coverUrl;
    public String fileUrl;
    public final Book book = new Book();

    public BookItem() {
        super(1);
    }
}
