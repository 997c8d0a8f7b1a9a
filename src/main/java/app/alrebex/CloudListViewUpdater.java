/*
 * Main-thread step that shows the reserve list matching the view's shelfFilter, using the same
 * 0/1/2 mapping as AlreBexManager.getBookList.
 */
package app.alrebex;

import com.torbedor.iReader.cloud3.vo.AlreBexList;

class CloudListViewUpdater implements Runnable
{
    final CloudListResponseListener listener;
    
    CloudListViewUpdater(final CloudListResponseListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        if (this.listener.presenter.getView() != null) {
            // Starts from cloudBooks, so a filter value other than 0, 1 or 2 shows the full list
            // instead of null.
            AlreBexList list = this.listener.manager.cloudBooks;
            switch (this.listener.presenter.getView().shelfFilter) {
                case 0: {
                    list = this.listener.manager.cloudBooks;
                    break;
                }
                case 1: {
                    list = this.listener.manager.shelfBooks;
                    break;
                }
                case 2: {
                    list = this.listener.manager.unshelfBooks;
                    break;
                }
            }
            // The list passed may still be null when no non-empty reply has split the books yet.
            this.listener.presenter.getView().onRecentLoaded(list, true);
        }
    }
}
