/*
 * Runs on the view's handler and shows manager.searchBooks, the latest cloud search result, as a
 * loaded list.
 */
package app.alrebex;

class SearchCloudResultTask implements Runnable
{
    final SearchCloudTask task;
    
    SearchCloudResultTask(final SearchCloudTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        this.task.presenter.getView().onRecentLoaded(this.task.manager.searchBooks, true);
    }
}
