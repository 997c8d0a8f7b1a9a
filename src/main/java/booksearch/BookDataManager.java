package booksearch;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import bookitem.BookSearchItem;
import downloaddata.DownloadInfo;
import downloader.DownloadManager;

/**
 * Searches the shelf's books by a keyword in their name or file, keeping each keyword's result
 * until the next search for it; a deleted book leaves the kept results.
 */
public class BookDataManager {
    private static final BookDataManager instance = new BookDataManager();
    private final HashMap<String, ArrayList<BookSearchItem>> results = new HashMap<String, ArrayList<BookSearchItem>>();

    public static BookDataManager getInstance() {
        return instance;
    }

    public void search(String keyword) {
        ArrayList<BookSearchItem> items = new ArrayList<BookSearchItem>();
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        String key = (keyword == null ? "" : keyword).toLowerCase(Locale.ROOT);
        Cursor c = DBAdapter.getInstance().queryBooks("name like ? or path like ?", "readlasttime desc",
                new String[] {like, like});
        try {
            while (c.moveToNext()) {
                BookSearchItem item = new BookSearchItem();
                item.id = c.getLong(c.getColumnIndex("id"));
                item.name = c.getString(c.getColumnIndex("name"));
                item.path = c.getString(c.getColumnIndex("path"));
                // the path matched: only its file's name counts, not its folders'
                if (!item.name.toLowerCase(Locale.ROOT).contains(key)
                        && !new File(item.path).getName().toLowerCase(Locale.ROOT).contains(key))
                    continue;
                item.coverPath = c.getString(c.getColumnIndex("coverpath"));
                item.type = c.getInt(c.getColumnIndex("type"));
                item.bookId = c.getInt(c.getColumnIndex("bookid"));
                DownloadInfo download = DownloadManager.getInstance().getDownloadInfo(item.path);
                if (download != null)
                    item.downloadInfo = download;
                items.add(item);
            }
        } finally {
            c.close();
        }
        synchronized (results) {
            results.put(keyword, items);
        }
    }

    public ArrayList<BookSearchItem> getSearchResult(String keyword) {
        synchronized (results) {
            return results.get(keyword);
        }
    }

    public void deleteBookData(String path) {
        synchronized (results) {
            for (ArrayList<BookSearchItem> items : results.values())
                for (int i = items.size() - 1; i >= 0; i--)
                    if (path != null && path.equals(items.get(i).path))
                        items.remove(i);
        }
    }
}
