/*
 * Handles the reply to the reserve-books request. It parses the body into manager.cloudBooks,
 * splits the books into on-shelf and off-shelf lists and prepares searchBooks. Then it posts
 * CloudListViewUpdater to show the list for the view's filter. A failed request posts
 * CloudListEmptyTask instead.
 */
package app.alrebex;

import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpResponse;

import com.torbedor.iReader.cloud3.vo.AlreBexList;
import com.torbedor.iReader.cloud3.vo.AlreBexList.AlreBexItem;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.ArrayList;
import java.util.List;

class CloudListResponseListener implements BaseRequest
{
    final CloudPresenter presenter;
    final AlreBexManager manager;
    
    CloudListResponseListener(final AlreBexManager manager, final CloudPresenter presenter) {
        this.manager = manager;
        this.presenter = presenter;
    }
    
    @Override
    public void onHttpEvent(final HttpResponse response, final int event, final Object object) {
        // Other events, and an event 5 whose payload is not a String, post nothing, so the view is
        // left as it was.
        switch (event) {
            case 0: {
                this.manager.mainHandler.post(new CloudListEmptyTask(this));
                break;
            }
            case 5: {
                if (object != null && object instanceof String) {
                    // parseBookList never returns null, so cloudBooks is replaced even when the
                    // body had no books.
                    this.manager.cloudBooks = this.manager.parseBookList((String)object);
                    // With no books, shelfBooks, unshelfBooks and searchBooks keep their earlier
                    // values, which are null before the first non-empty reply.
                    if (this.manager.cloudBooks != null && this.manager.cloudBooks.books != null && this.manager.cloudBooks.books.size() > 0) {
                        this.manager.shelfBooks = new AlreBexList();
                        this.manager.unshelfBooks = new AlreBexList();
                        // searchBooks gets only the tip message here; its books stay null until
                        // SearchCloudTask fills them.
                        this.manager.searchBooks = new AlreBexList();
                        // split the books by whether they are already on the shelf
                        final List<AlreBexItem> shelfItems = new ArrayList<AlreBexItem>();
                        final List<AlreBexItem> unshelfItems = new ArrayList<AlreBexItem>();
                        // Each book lands in exactly one of the two lists, in server order; e.g.
                        // three books flagged true, false, true give two on the shelf and one off.
                        for (int i = 0; i < this.manager.cloudBooks.books.size(); ++i) {
                            final AlreBexItem item = this.manager.cloudBooks.books.get(i);
                            if (item.isShelf) {
                                shelfItems.add(item);
                            }
                            else {
                                unshelfItems.add(item);
                            }
                        }
                        this.manager.shelfBooks.books = shelfItems;
                        this.manager.unshelfBooks.books = unshelfItems;
                        // All lists share the server's tipMessage, so the view can show it
                        // whichever filter is active.
                        this.manager.shelfBooks.tipMessage = this.manager.cloudBooks.tipMessage;
                        this.manager.unshelfBooks.tipMessage = this.manager.cloudBooks.tipMessage;
                        this.manager.searchBooks.tipMessage = this.manager.cloudBooks.tipMessage;
                    }
                    // Posted even for an empty reply, so the view always hears back after a String
                    // response.
                    this.manager.mainHandler.post(new CloudListViewUpdater(this));
                    break;
                }
                break;
            }
        }
    }
}
