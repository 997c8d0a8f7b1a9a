/*
 * Runs on the view's handler and shows manager.filteredBooks, as set by FilterAlbumsTask, with the
 * task's bookType.
 */
package app.alrebex;

class FilterAlbumsResultTask implements Runnable
{
    final FilterAlbumsTask task;
    
    FilterAlbumsResultTask(final FilterAlbumsTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        this.task.presenter.getView().onAlbumLoaded(this.task.manager.filteredBooks, true, false, this.task.bookType);
    }
}
