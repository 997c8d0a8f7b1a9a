/*
 * Reads books from CloudBookCache on the work thread, choosing the query by bookType. It posts
 * them to the main thread for LoadBooksResultTask.
 */
package app.alrebex;

import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;

import cloudsync.CloudBookCache;

import java.util.List;

class LoadBooksTask implements Runnable
{
    final AlreBexManager manager;
    final int bookType;
    final AlreBexManager.LoadCallback callback;
    
    LoadBooksTask(final AlreBexManager manager, final int bookType, final AlreBexManager.LoadCallback callback) {
        this.manager = manager;
        this.bookType = bookType;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        List<CloudAlbumItem> books = null;
        // 0 is every book, 1 books on the shelf, 2 books off it and 3 the cache's sorted list; any
        // other value leaves books null.
        switch (this.bookType) {
            case 0: {
                books = CloudBookCache.getInstance().getAllBooks();
                break;
            }
            case 1: {
                books = CloudBookCache.getInstance().getBooksByShelf(true);
                break;
            }
            case 2: {
                books = CloudBookCache.getInstance().getBooksByShelf(false);
                break;
            }
            case 3: {
                books = CloudBookCache.getInstance().getSortedBooks();
                break;
            }
        }
        // The post happens for every type, so each run leads to one LoadBooksResultTask.
        this.manager.mainHandler.post(new LoadBooksResultTask(this, books));
    }
}
