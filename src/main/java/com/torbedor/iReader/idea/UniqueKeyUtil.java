package com.torbedor.iReader.idea;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.MD5;

/** The key that ties an idea to its marked text: the book's key with the start and end positions. */
public class UniqueKeyUtil {
    /** An online book's id, else its file. */
    public static String getBookKey(BookItem book) {
        return book.mBookID != 0 ? String.valueOf(book.mBookID) : book.mFile;
    }

    public static String buildUniqueKey(String bookKey, String positionS, String positionE) {
        return MD5.md5(bookKey + "_" + positionS + "_" + positionE);
    }
}
