/*
 * Searches the reserve list on the work thread. Books whose name or author contains the keyword go
 * into manager.searchBooks, which the view's handler then shows.
 */
package app.alrebex;

import android.text.TextUtils;

import com.torbedor.iReader.cloud3.vo.AlreBexList.AlreBexItem;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.ArrayList;

class SearchCloudTask implements Runnable
{
    final String keyword;
    final CloudPresenter presenter;
    final AlreBexManager manager;
    
    SearchCloudTask(final AlreBexManager manager, final CloudPresenter presenter, final String keyword) {
        this.manager = manager;
        this.presenter = presenter;
        this.keyword = keyword;
    }
    
    @Override
    public void run() {
        if (this.presenter != null && this.presenter.getView() != null) {
            // If the keyword is empty or there are no cloud books, searchBooks keeps its previous
            // books, yet the result task still runs.
            if (!TextUtils.isEmpty(this.keyword) && this.manager.cloudBooks != null && this.manager.cloudBooks.books != null && this.manager.cloudBooks.books.size() > 0) {
                // Each search gets a new list, so earlier matches are not mixed in. searchBooks
                // itself must already exist; the reserve-list response creates it when it had
                // books.
                this.manager.searchBooks.books = new ArrayList<AlreBexItem>();
                for (int i = 0; i < this.manager.cloudBooks.books.size(); ++i) {
                    final AlreBexItem item = this.manager.cloudBooks.books.get(i);
                    // Case-sensitive substring match, e.g. keyword "Tom" matches author "Tom Lee"
                    // but not "tom lee".
                    if (item.name.contains(this.keyword) || item.author.contains(this.keyword)) {
                        this.manager.searchBooks.books.add(item);
                    }
                }
            }
            this.presenter.getView().getHandler().post(new SearchCloudResultTask(this));
        }
    }
}
