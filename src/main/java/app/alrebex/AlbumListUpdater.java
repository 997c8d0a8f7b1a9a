/*
 * Applies one page of albums to the manager on the main thread. It then either asks for a re-sort
 * of all albums or reports an empty result.
 */
package app.alrebex;

import java.util.List;

class AlbumListUpdater implements Runnable
{
    final List albums;
    final AlbumListListener listener;
    
    AlbumListUpdater(final AlbumListListener listener, final List albums) {
        this.listener = listener;
        this.albums = albums;
    }
    
    @Override
    public void run() {
        // If the presenter or its view is gone, nothing is stored and the callback is never
        // called.
        if (this.listener.presenter != null && this.listener.presenter.getView() != null) {
            // A normal load replaces the list and resets pageIndex to 1. A forceRefresh appends
            // and advances it, e.g. from 2 to 3 pages loaded.
            if (!this.listener.forceRefresh) {
                this.listener.manager.albums = this.albums;
                this.listener.manager.pageIndex = 1;
            }
            else if (this.listener.manager.albums != null && this.albums != null) {
                this.listener.manager.albums.addAll(this.albums);
                ++this.listener.manager.pageIndex;
            }
            // hasMore follows the page just received: an empty or null page marks the end of the
            // list.
            final boolean loaded = this.albums != null && this.albums.size() > 0;
            this.listener.manager.hasMore = loaded;
            // With albums present, BookSortTask answers the callback later, with the list sorted
            // by the view's current sortType.
            if (this.listener.manager.albums != null && this.listener.manager.albums.size() > 0) {
                this.listener.manager.queryAlbums(this.listener.presenter.getView().sortType, this.listener.callback);
            }
            else {
                this.listener.callback.onLoaded(null, false);
            }
        }
    }
}
