/*
 * Runs on the view's handler and passes the cache search result to onBookListLoaded with no
 * cursor, true and the task's bookType.
 */
package app.alrebex;

import java.util.List;

class SearchLocalResultTask implements Runnable
{
    final List books;
    final SearchLocalTask task;
    
    SearchLocalResultTask(final SearchLocalTask task, final List books) {
        this.task = task;
        this.books = books;
    }
    
    @Override
    public void run() {
        this.task.presenter.getView().onBookListLoaded(null, this.books, true, this.task.bookType);
    }
}
