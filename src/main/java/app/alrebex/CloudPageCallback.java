/*
 * Receives the outcome of a cloud sync task started by loadCloudPage. Both outcomes mark the
 * manager idle again and record whether the sync worked. Each then reads the cache's book count
 * and posts a main-thread task with that count.
 */
package app.alrebex;

import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.CloudPageListener;

import cloudsync.CloudBookCache;

import java.util.List;

class CloudPageCallback implements CloudPageListener<CloudAlbumItem>
{
    final AlreBexManager.LoadCallback callback;
    final int bookType;
    final AlreBexManager manager;
    
    CloudPageCallback(final AlreBexManager manager, final AlreBexManager.LoadCallback callback, final int bookType) {
        this.manager = manager;
        this.callback = callback;
        this.bookType = bookType;
    }
    
    @Override
    public void onSuccess(final int totalPage, final List<CloudAlbumItem> books, final int page, final int errorCode) {
        // Clearing the busy flag lets loadCloudPage start a new task again.
        this.manager.idle = true;
        this.manager.loadSucceeded = true;
        if (books != null && books.size() > 0) {
            // An empty or null page adds nothing; the count below is then whatever the cache
            // already holds.
            CloudBookCache.getInstance().addBooks(books);
        }
        // The count is read here and passed on, so the main-thread task decides on this value
        // rather than on the cache at run time.
        final int count = CloudBookCache.getInstance().getCount();
        this.manager.mainHandler.post(new CloudPageSuccessTask(this, count));
    }
    
    @Override
    public void onFail(final String msg) {
        this.manager.loadSucceeded = false;
        this.manager.idle = true;
        final int count = CloudBookCache.getInstance().getCount();
        this.manager.mainHandler.post(new CloudPageFailTask(this, count));
    }
}
