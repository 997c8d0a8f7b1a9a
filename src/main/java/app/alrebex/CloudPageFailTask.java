/*
 * Main-thread step after a failed sync. With no cached books it reports onEmpty; otherwise it
 * shows a toast and reloads from the cache.
 */
package app.alrebex;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

class CloudPageFailTask implements Runnable
{
    final int count;
    final CloudPageCallback pageCallback;
    
    CloudPageFailTask(final CloudPageCallback pageCallback, final int count) {
        this.pageCallback = pageCallback;
        this.count = count;
    }
    
    @Override
    public void run() {
        // A null callback means nothing is done, not even the toast.
        if (this.pageCallback.callback != null) {
            // count < 1 treats zero, or any non-positive count, as an empty cache.
            if (this.count < 1) {
                this.pageCallback.callback.onEmpty();
            }
            else {
                // show the cached books even though the update failed
                APP.showToast(R.string.alrebex_update_fail);
                this.pageCallback.manager.loadLocalBooks(this.pageCallback.bookType, this.pageCallback.callback);
            }
        }
    }
}
