/*
 * Main-thread step after a successful sync, choosing how to report the cache contents.
 */
package app.alrebex;

class CloudPageSuccessTask implements Runnable
{
    final int count;
    final CloudPageCallback pageCallback;
    
    CloudPageSuccessTask(final CloudPageCallback pageCallback, final int count) {
        this.pageCallback = pageCallback;
        this.count = count;
    }
    
    @Override
    public void run() {
        // An empty cache is reported as onCursorLoaded with a null cursor and names. Otherwise the
        // books are read back from the cache on the work thread.
        if (this.count == 0) {
            this.pageCallback.callback.onCursorLoaded(null, null);
        }
        else {
            // bookType is passed on as the LoadBooksTask type selector.
            this.pageCallback.manager.loadLocalBooks(this.pageCallback.bookType, this.pageCallback.callback);
        }
    }
}
