/*
 * Holds the state behind a cloud book and voice album screen and starts the loads that fill it.
 * Network replies arrive in listener classes. Heavy work such as sorting, filtering and cache
 * reads is posted to workHandler on a private HandlerThread, and results come back through
 * mainHandler or the view's handler before callbacks run. The fields are package-visible so those
 * task classes can read and write them directly. release should be the last call, since it stops
 * the work thread.
 */
package app.alrebex;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.AlreBexList;
import com.torbedor.iReader.cloud3.vo.AlreBexList.AlreBexItem;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.net.HttpRequest;

import cloudsync.CloudBookCache;
import cloudsync.CloudTask;
import cloudsync.CloudTaskFactory;
import executor.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlreBexManager
{
    /**
     * Set by AlbumListUpdater: true when the last album page had at least one entry.
     */
    boolean hasMore;
    /**
     * Result of the last cloud page sync; LoadBooksResultTask uses it to choose between onLoaded
     * and onEmpty.
     */
    boolean loadSucceeded;
    /**
     * Task of the latest sync, kept so release can cancel it.
     */
    private CloudTask pendingTask;
    /**
     * All album pages loaded so far, in server order; sorting and filtering work on copies of it.
     */
    List<Album> albums;
    /**
     * Last keyword filter result, written on the work thread and read by FilterAlbumsResultTask.
     */
    List<CloudItem> filteredBooks;
    int pageIndex;
    private Handler workHandler;
    /**
     * False while a cloud page task runs; CloudPageCallback sets it back to true on success or
     * failure.
     */
    boolean idle;
    /**
     * Full reserve list from the last response. shelfBooks and unshelfBooks split it by isShelf,
     * and searchBooks holds keyword matches.
     */
    AlreBexList cloudBooks;
    AlreBexList shelfBooks;
    AlreBexList unshelfBooks;
    AlreBexList searchBooks;
    private HandlerThread workThread;
    /**
     * Main-looper handler used to hand results back to the UI thread.
     */
    Handler mainHandler;

    public AlreBexManager() {
        // Paging starts at 1: pageIndex counts the pages loaded, page 1 being the first.
        pageIndex = 1;
        idle = true;
        mainHandler = new Handler(Looper.getMainLooper());
        workThread = new HandlerThread("AlreBexWorkThread");
        workThread.start();
        // Tasks posted to workHandler run one at a time, in posting order, on the work thread.
        workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Example: with pageIndex 3, a forceRefresh call requests page=4, and on success
     * AlbumListUpdater raises pageIndex to 4.
     */
    public void loadVoiceAssets(final CloudPresenter presenter, final AlbumListCallback callback, final boolean forceRefresh) {
        // reqType 0. A normal load asks for page 1 and AlbumListUpdater replaces the album list;
        // forceRefresh asks for the page after the pageIndex pages loaded and appends it.
        PluginRely.getUrlString(HttpRequest.NetPolicy.NET_ONLY.getValue(), URL.appendURLParam(URL.URL_VOICE_ASSET_LIST + "&page=" + (forceRefresh ? pageIndex + 1 : 1) + "&reqType=0"), new AlbumListListener(this, presenter, forceRefresh, callback), null);
    }

    /**
     * The cache is cleared on each call. If a task is already running, no second one is created
     * and this call's callback is not used.
     */
    public void loadCloudPage(final int bookType, final LoadCallback callback) {
        CloudBookCache.getInstance().clear();
        // only one page request runs at a time
        if (idle) {
            idle = false;
            pendingTask = CloudTaskFactory.getInstance().createTask(new CloudPageCallback(this, callback, bookType), TaskExecutors.getInstance().getExecutor());
        }
    }

    /**
     * The reply goes to CloudListResponseListener, which fills the shelf lists and updates the
     * presenter's view.
     */
    public void loadReserveBooks(final CloudPresenter presenter) {
        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpEventListener(new CloudListResponseListener(this, presenter));
        httpRequest.getUrlString(URL.appendURLParam(URL.URL_CLOUD_RESERVE));
    }

    /**
     * Never returns null. For missing fields the org.json opt calls give empty strings and false.
     * books stays null when there is no bookList array, and an exception keeps the items already
     * added.
     */
    AlreBexList parseBookList(final String json) {
        final AlreBexList bookList = new AlreBexList();
        try {
            final JSONObject body = new JSONObject(json).optJSONObject("body");
            bookList.tipMessage = body.optString("tipMessage");
            final JSONArray infos = body.optJSONArray("bookList");
            if (infos != null) {
                bookList.books = new ArrayList<AlreBexItem>();
                for (int i = 0; i < infos.length(); ++i) {
                    final JSONObject book = infos.optJSONObject(i);
                    final AlreBexItem item = new AlreBexItem();
                    item.id = book.optString("id");
                    item.name = book.optString("name");
                    item.author = book.optString("author");
                    item.picUrl = book.optString("picUrl");
                    item.createTime = book.optString("createTime");
                    item.isbn = book.optString("isbn");
                    item.bookUrl = book.optString("bookUrl");
                    item.buyUrl = book.optString("buyUrl");
                    item.bottom = book.optString("bottom");
                    item.isShelf = book.optBoolean("isShelf");
                    bookList.books.add(item);
                }
            }
        } catch (Exception e) {}
        return bookList;
    }

    /**
     * Quitting the looper drops tasks not yet run, and later posts to workHandler are not
     * delivered, so the manager cannot be reused afterwards.
     */
    public void release() {
        workThread.quit();
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    /**
     * sortType becomes BookSortTask's sortMode. With no albums loaded yet, nothing is posted and
     * the callback is not called.
     */
    public void queryAlbums(final int sortType, final AlbumListCallback callback) {
        if (albums != null) {
            workHandler.post(new BookSortTask(this, sortType, callback));
        }
    }

    public void loadLocalBooks(final int tabIndex, final LoadCallback callback) {
        workHandler.post(new LoadBooksTask(this, tabIndex, callback));
    }

    /**
     * 0 is all books, 1 those on the shelf and 2 those not on it. Any other value, or a list not
     * yet loaded, gives null.
     */
    public AlreBexList getBookList(final int shelfFilter) {
        AlreBexList list = null;
        switch (shelfFilter) {
            case 0: {
                list = cloudBooks;
                break;
            }
            case 1: {
                list = shelfBooks;
                break;
            }
            case 2: {
                list = unshelfBooks;
                break;
            }
        }
        return list;
    }

    public void searchLocalBooks(final String keyword, final CloudPresenter presenter, final int tabIndex) {
        workHandler.post(new SearchLocalTask(this, presenter, keyword, tabIndex));
    }

    public void filterAlbums(final String keyword, final CloudPresenter presenter, final int tabIndex) {
        workHandler.post(new FilterAlbumsTask(this, presenter, keyword, tabIndex));
    }

    public void searchCloudBooks(final String keyword, final CloudPresenter presenter) {
        workHandler.post(new SearchCloudTask(this, presenter, keyword));
    }

    /**
     * Only CloudAlbumItem and AlreBexItem supply an id; for other types the initial empty id is
     * sent. A positive reply is handled by ExistBookListener.
     */
    public void checkBookExist(final CloudPresenter presenter, final CloudItem book) {
        String id = "";
        if (book instanceof CloudAlbumItem) {
            id = String.valueOf(((CloudAlbumItem)book).id);
        }
        else if (book instanceof AlreBexItem) {
            id = ((AlreBexItem)book).id;
        }
        final String url = URL.URL_EXIST_ASSET_BOOK + "&bookId=" + id;
        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpEventListener(new ExistBookListener(this, book, presenter));
        httpRequest.getUrlString(URL.appendURLParam(url));
    }

    /**
     * List.remove matches by equals and drops the first equal entry from each of the four lists,
     * so every filter stops showing the book.
     */
    public void removeBook(final AlreBexItem book) {
        if (cloudBooks != null && cloudBooks.books != null && cloudBooks.books.size() > 0) {
            cloudBooks.books.remove(book);
        }
        if (shelfBooks != null && shelfBooks.books != null && shelfBooks.books.size() > 0) {
            shelfBooks.books.remove(book);
        }
        if (unshelfBooks != null && unshelfBooks.books != null && unshelfBooks.books.size() > 0) {
            unshelfBooks.books.remove(book);
        }
        if (searchBooks != null && searchBooks.books != null && searchBooks.books.size() > 0) {
            searchBooks.books.remove(book);
        }
    }

    public interface StringCallback
    {
        void onResult(String p0, boolean p1);
    }

    /**
     * Results of cloud page loads; at most one method is called per finished load, on the main
     * thread.
     */
    public interface LoadCallback
    {
        void onEmpty();
        void onCursorLoaded(Cursor cursor, List<String> names);
        void onLoaded(List<CloudAlbumItem> books);
    }

    /**
     * Results of album list loads: onEmpty for failed requests, otherwise onLoaded with a sorted
     * list and the hasMore flag.
     */
    public interface AlbumListCallback
    {
        void onEmpty();
        void onLoaded(List<CloudItem> albums, boolean hasMore);
    }
}
