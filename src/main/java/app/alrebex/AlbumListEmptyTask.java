/*
 * Runnable posted to the main thread that tells the album-list callback the load gave nothing,
 * through onEmpty.
 */
package app.alrebex;

class AlbumListEmptyTask implements Runnable
{
    final AlbumListListener listener;
    
    AlbumListEmptyTask(final AlbumListListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        this.listener.callback.onEmpty();
    }
}
