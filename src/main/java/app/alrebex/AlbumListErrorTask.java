/*
 * Runnable posted when the album response carries a nonzero code; it reports the same onEmpty to
 * the callback.
 */
package app.alrebex;

class AlbumListErrorTask implements Runnable
{
    final AlbumListListener listener;
    
    AlbumListErrorTask(final AlbumListListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        this.listener.callback.onEmpty();
    }
}
