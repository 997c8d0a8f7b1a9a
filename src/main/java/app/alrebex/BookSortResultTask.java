/*
 * Main-thread step of a sort: hands the sorted list to the callback with manager.hasMore as it
 * stands when this runs.
 */
package app.alrebex;

import java.util.List;

class BookSortResultTask implements Runnable
{
    final List filtered;
    final BookSortTask task;
    
    BookSortResultTask(final BookSortTask task, final List filtered) {
        this.task = task;
        this.filtered = filtered;
    }
    
    @Override
    public void run() {
        this.task.callback.onLoaded(this.filtered, this.task.manager.hasMore);
    }
}
