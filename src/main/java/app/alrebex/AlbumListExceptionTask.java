/*
 * Runnable posted when reading the album response throws; like the other failure tasks, it calls
 * the callback's onEmpty.
 */
package app.alrebex;

class AlbumListExceptionTask implements Runnable
{
    final AlbumListListener listener;
    
    AlbumListExceptionTask(final AlbumListListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        this.listener.callback.onEmpty();
    }
}
