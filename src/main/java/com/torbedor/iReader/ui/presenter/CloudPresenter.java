package com.torbedor.iReader.ui.presenter;

import android.database.Cursor;

import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.AlreBexList;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.CloudItem;

import java.util.ArrayList;
import java.util.List;

import app.alrebex.AlreBexManager;

/**
 * The cloud shelf's logic: its three pages (0 books, 1 audio albums, 2 reserved books) load through
 * AlreBexManager, and each answer goes to the fragment with the page's request id.
 */
public class CloudPresenter extends FragmentPresenter<CloudFragment> {

    final AlreBexManager manager = new AlreBexManager();

    public CloudPresenter(CloudFragment view) {
        super(view);
    }

    private boolean albumsLoaded;
    private boolean started;

    /** The screen's first showing loads its three pages. */
    @Override
    public void onResume() {
        if (!started) {
            started = true;
            loadList(0, mView.filterType);
            loadList(1, mView.sortType);
            loadList(2, mView.shelfFilter);
        }
    }

    /**
     * Loads a page: the books with a filter (CloudFragment.FILTER_*), the albums in a sort order
     * (SORT_*), the reserved books with a shelf state (SHELF_STATUS_*).
     */
    public void loadList(int position, int filter) {
        switch (position) {
        case 0:
            mView.showLoading(0);
            nextBooks = new BooksCallback(++mView.bookRequestId, filter);
            if (runningBooks == null) {
                startBooks();
            }
            break;
        case 1:
            mView.showLoading(1);
            mView.sortType = filter;
            AlbumsCallback callback = new AlbumsCallback(++mView.albumRequestId);
            if (albumsLoaded) {
                manager.queryAlbums(filter, callback);
            } else {
                manager.loadVoiceAssets(this, callback, false);
            }
            break;
        case 2:
            mView.shelfFilter = filter;
            AlreBexList list = manager.getBookList(filter);
            if (list != null && list.books != null) {
                mView.onRecentLoaded(list, true);
            } else {
                mView.showLoading(2);
                manager.loadReserveBooks(this);
            }
            break;
        }
    }

    /** AlreBexManager runs one books load at a time: one asked for meanwhile starts when it ends. */
    private BooksCallback runningBooks, nextBooks;

    private void startBooks() {
        runningBooks = nextBooks;
        nextBooks = null;
        // the cache keeps all books (0) or those off the shelf (2); bought or not is read per book
        manager.loadCloudPage(runningBooks.filter == CloudFragment.FILTER_NOT_ON_SHELF ? 2 : 0, runningBooks);
    }

    private void booksEnded() {
        runningBooks = null;
        if (nextBooks != null) {
            startBooks();
        }
    }

    /** Looks the keyword up in every page: the cached books, the albums and the reserved books. */
    public void search(String keyword) {
        manager.searchLocalBooks(keyword, this, ++mView.bookRequestId);
        manager.filterAlbums(keyword, this, ++mView.albumRequestId);
        manager.searchCloudBooks(keyword, this);
    }

    /** Asks the server whether the item is now in the user's cloud (what 920016 to the view when it is). */
    public void checkItemState(CloudItem item) {
        manager.checkBookExist(this, item);
    }

    /** Takes a reserved book off the recent page. */
    public void removeBook(AlreBexList.AlreBexItem book) {
        manager.removeBook(book);
        mView.onRecentLoaded(manager.getBookList(mView.shelfFilter), true);
    }

    @Override
    public void onDestroy() {
        manager.release();
    }

    /** Books of one request: filtered by bought or not where the filter asks for it. */
    class BooksCallback implements AlreBexManager.LoadCallback {
        final int requestId;
        final int filter;

        BooksCallback(int requestId, int filter) {
            this.requestId = requestId;
            this.filter = filter;
        }

        @Override
        public void onEmpty() {
            booksEnded();
            mView.onBookListLoaded(null, null, false, requestId);
        }

        @Override
        public void onCursorLoaded(Cursor cursor, List<String> names) {
            booksEnded();
            mView.onBookListLoaded(cursor, names, true, requestId);
        }

        @Override
        public void onLoaded(List<CloudAlbumItem> books) {
            booksEnded();
            List<CloudAlbumItem> shown = books;
            if (books != null && (filter == CloudFragment.FILTER_PURCHASED || filter == CloudFragment.FILTER_UNPURCHASED)) {
                shown = new ArrayList<CloudAlbumItem>();
                for (CloudAlbumItem book : books) {
                    if (book.purchased == (filter == CloudFragment.FILTER_PURCHASED)) {
                        shown.add(book);
                    }
                }
            }
            mView.onBookListLoaded(null, shown, true, requestId);
        }
    }

    class AlbumsCallback implements AlreBexManager.AlbumListCallback {
        final int requestId;

        AlbumsCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onEmpty() {
            mView.onAlbumLoaded(null, false, true, requestId);
        }

        @Override
        public void onLoaded(List<CloudItem> albums, boolean hasMore) {
            albumsLoaded = albums != null;
            mView.onAlbumLoaded(albums, true, !hasMore, requestId);
        }
    }
}
