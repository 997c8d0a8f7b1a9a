package cache;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Which cloud books the shelf of this device holds (by book id).
 */
public class BookCacheManager {
    private static final BookCacheManager instance = new BookCacheManager();

    public static BookCacheManager getInstance() {
        return instance;
    }

    public boolean contains(int bookId) {
        return DBAdapter.getInstance().queryBookID(bookId) != null;
    }
}
