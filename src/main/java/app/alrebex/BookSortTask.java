/*
 * Runs on the work thread. It copies the manager's albums, optionally keeping only those not found
 * in the local database. It then sorts the copy with BookComparator and posts it to the main
 * thread.
 */
package app.alrebex;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.vo.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BookSortTask implements Runnable
{
    final AlreBexManager manager;
    final int sortMode;
    final AlreBexManager.AlbumListCallback callback;
    
    BookSortTask(final AlreBexManager manager, final int sortMode, final AlreBexManager.AlbumListCallback callback) {
        this.manager = manager;
        this.sortMode = sortMode;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // Sorting a new list leaves manager.albums in page order, so later appends and filters are
        // unaffected.
        final List<Album> filtered = new ArrayList<Album>();
        if (this.sortMode == 2) {
            // keep only albums that are not in the local database yet
            for (int i = 0; i < this.manager.albums.size(); ++i) {
                final Album album = this.manager.albums.get(i);
                // This does one database lookup per album, on the work thread rather than the UI
                // thread.
                if (DBAdapter.getInstance().queryBookID(album.id, album.type) == null) {
                    filtered.add(album);
                }
            }
        }
        else {
            filtered.addAll(this.manager.albums);
        }
        Collections.sort(filtered, new BookComparator(this));
        this.manager.mainHandler.post(new BookSortResultTask(this, filtered));
    }
}
