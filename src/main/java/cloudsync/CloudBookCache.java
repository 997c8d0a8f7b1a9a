package cloudsync;

import android.text.TextUtils;

import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's cloud books as the last cloud load brought them, newest first; read from the cloud
 * manager's worker thread and filled from the load's thread.
 */
public class CloudBookCache {
    private static final CloudBookCache instance = new CloudBookCache();
    private final List<CloudAlbumItem> books = new ArrayList<CloudAlbumItem>();

    public static CloudBookCache getInstance() {
        return instance;
    }

    public synchronized void clear() {
        books.clear();
    }

    public synchronized void addBooks(List<CloudAlbumItem> items) {
        books.addAll(items);
        Collections.sort(books, new Comparator<CloudAlbumItem>() {
            @Override
            public int compare(CloudAlbumItem a, CloudAlbumItem b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
    }

    public synchronized int getCount() {
        return books.size();
    }

    public synchronized List<CloudAlbumItem> getAllBooks() {
        return new ArrayList<CloudAlbumItem>(books);
    }

    public synchronized List<CloudAlbumItem> getBooksByShelf(boolean onShelf) {
        List<CloudAlbumItem> result = new ArrayList<CloudAlbumItem>();
        for (CloudAlbumItem book : books) {
            if (book.isShelf == onShelf) {
                result.add(book);
            }
        }
        return result;
    }

    /** By the pinyin of the names. */
    public synchronized List<CloudAlbumItem> getSortedBooks() {
        List<CloudAlbumItem> result = getAllBooks();
        Collections.sort(result, new Comparator<CloudAlbumItem>() {
            @Override
            public int compare(CloudAlbumItem a, CloudAlbumItem b) {
                return a.getPinYin().compareTo(b.getPinYin());
            }
        });
        return result;
    }

    /** The books whose name or author holds the keyword (all books for an empty one). */
    public synchronized List<CloudAlbumItem> search(String keyword) {
        List<CloudAlbumItem> result = new ArrayList<CloudAlbumItem>();
        for (CloudAlbumItem book : books) {
            if (TextUtils.isEmpty(keyword) || book.name.contains(keyword) || book.author.contains(keyword)) {
                result.add(book);
            }
        }
        return result;
    }
}
