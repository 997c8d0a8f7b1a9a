/*
 * Main-thread step of LoadBooksTask. When a callback is present, it delivers the cached books if
 * the last sync succeeded and reports onEmpty otherwise. books may be null for an unknown type.
 */
package app.alrebex;

import java.util.List;

class LoadBooksResultTask implements Runnable
{
    final List books;
    final LoadBooksTask task;
    
    LoadBooksResultTask(final LoadBooksTask task, final List books) {
        this.task = task;
        this.books = books;
    }
    
    @Override
    public void run() {
        if (this.task.callback != null) {
            if (this.task.manager.loadSucceeded) {
                this.task.callback.onLoaded(this.books);
            }
            else {
                this.task.callback.onEmpty();
            }
        }
    }
}
