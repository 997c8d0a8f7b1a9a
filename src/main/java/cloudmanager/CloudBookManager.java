package cloudmanager;

import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.CloudPageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;

import alrebex.AlreBex;
import cache.BookCacheManager;
import cloudsync.CloudTask;
import cloudsync.CloudTaskFactory;

/**
 * The cloud books of the signed-in user for the cloud shelf screen: loaded from the server, then
 * listed by time, by name or those not on this device's shelf (in SortManager's order).
 */
public class CloudBookManager {
    private static final CloudBookManager instance = new CloudBookManager();
    private static final Executor IN_PLACE = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
    private final List<AlreBex> books = new ArrayList<AlreBex>();
    private CloudTask task;
    private volatile boolean cancelled;

    public interface Callback {
        void onLoaded(int count);

        void onFail(String message);
    }

    public static CloudBookManager getInstance() {
        return instance;
    }

    /** Loads the user's cloud books on the calling thread, then tells the callback. */
    public void loadBooks(final Callback callback, String userName) {
        cancelled = false;
        task = CloudTaskFactory.getInstance().createTask(new CloudPageListener<CloudAlbumItem>() {
            @Override
            public void onSuccess(int totalPage, List<CloudAlbumItem> items, int page, int errorCode) {
                List<AlreBex> loaded = new ArrayList<AlreBex>();
                for (CloudAlbumItem item : items) {
                    AlreBex book = new AlreBex();
                    book.bookId = item.id;
                    book.lcid = "";
                    book.name = item.name;
                    book.author = item.author;
                    book.time = item.time;
                    book.fileName = item.fileName;
                    book.downloadStatus = new java.io.File(book.getFilePath()).exists() ? 4 : 0;
                    loaded.add(book);
                }
                if (cancelled) {
                    return;
                }
                synchronized (books) {
                    books.clear();
                    books.addAll(loaded);
                }
                callback.onLoaded(loaded.size());
            }

            @Override
            public void onFail(String message) {
                if (!cancelled) {
                    callback.onFail(message);
                }
            }
        }, IN_PLACE);
    }

    public void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancel();
        }
    }

    /** 0: by time, newest first; 1: by name; 2: those not on the shelf, in SortManager's order. */
    public List<AlreBex> getBooks(int tab) {
        List<AlreBex> list = new ArrayList<AlreBex>();
        synchronized (books) {
            for (AlreBex book : books) {
                if (tab != 2 || !BookCacheManager.getInstance().contains(book.bookId)) {
                    list.add(book);
                }
            }
        }
        sort(list, tab == 2 ? SortManager.getInstance().getSortType() : tab);
        return list;
    }

    /** All books, in SortManager's order. */
    public List<AlreBex> getAllBooks() {
        List<AlreBex> list = new ArrayList<AlreBex>();
        synchronized (books) {
            list.addAll(books);
        }
        sort(list, SortManager.getInstance().getSortType());
        return list;
    }

    private static void sort(List<AlreBex> list, final int sortType) {
        Collections.sort(list, new Comparator<AlreBex>() {
            @Override
            public int compare(AlreBex a, AlreBex b) {
                return sortType == 0 ? Long.compare(b.getTime(), a.getTime()) : a.getPinYin().compareTo(b.getPinYin());
            }
        });
    }
}
