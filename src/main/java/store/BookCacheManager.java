package store;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * The books on the reader's shelf, looked up in its database (DB.DBAdapter).
 */
public class BookCacheManager {

    private static final BookCacheManager instance = new BookCacheManager();

    public static BookCacheManager getInstance() {
        return instance;
    }

    /** The shelf's book with this id, or null. */
    public BookItem findBook(int bookId) {
        return DBAdapter.getInstance().queryBookID(bookId);
    }

    /** The shelf's book stored under this path, or null. */
    public BookItem queryBook(String path) {
        return DBAdapter.getInstance().queryBook(path);
    }
}
