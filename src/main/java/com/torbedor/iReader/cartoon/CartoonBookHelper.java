package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Cartoon (comic) books on the shelf: which resource types are cartoons, and putting a cartoon on
 * the shelf as a book row of its own.
 */
public class CartoonBookHelper {

    /** Resource types 5 and 6: a cartoon read online and a downloaded one. */
    public static final int RES_TYPE_CARTOON = 5;
    public static final int RES_TYPE_CARTOON_LOCAL = 6;
    public static final int BOOK_TYPE_CARTOON = 27;
    public static final String PATH_PREFIX = "cartoon://";

    public static boolean isCartoonType(int resType) {
        return resType == RES_TYPE_CARTOON || resType == RES_TYPE_CARTOON_LOCAL;
    }

    /** Puts the cartoon on the shelf (once: an existing row is returned); null when it fails. */
    public static BookItem addCartoonBook(String bookId, int chapter, int page, String name, String author, int bookSrc) {
        String path = PATH_PREFIX + bookId;
        BookItem item = DBAdapter.getInstance().queryBook(path);
        if (item != null)
            return item;
        item = new BookItem(path);
        item.mName = name;
        item.mAuthor = author;
        item.mBookSrc = bookSrc;
        item.mType = BOOK_TYPE_CARTOON;
        item.mBookID = Integer.parseInt(bookId);
        DBAdapter dbAdapter = DBAdapter.getInstance();
        return dbAdapter.insertBookFirst(item, dbAdapter.queryFirstOrder() - 1, 1) == -1 ? null : item;
    }
}
