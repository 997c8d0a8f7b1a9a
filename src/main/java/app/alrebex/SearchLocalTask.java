/*
 * Searches the CloudBookCache for the keyword on the work thread and posts the matches to the
 * view's handler. The bookType is only carried through to the view.
 */
package app.alrebex;

import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import cloudsync.CloudBookCache;

import java.util.List;

class SearchLocalTask implements Runnable
{
    final int bookType;
    final String keyword;
    final CloudPresenter presenter;
    final AlreBexManager manager;
    
    SearchLocalTask(final AlreBexManager manager, final CloudPresenter presenter, final String keyword, final int bookType) {
        this.manager = manager;
        this.presenter = presenter;
        this.keyword = keyword;
        this.bookType = bookType;
    }
    
    @Override
    public void run() {
        // Nothing is searched or posted when the presenter or its view is gone.
        if (this.presenter != null && this.presenter.getView() != null) {
            final List<CloudAlbumItem> items = CloudBookCache.getInstance().search(this.keyword);
            this.presenter.getView().getHandler().post(new SearchLocalResultTask(this, items));
        }
    }
}
