/*
 * Runs on the work thread to filter the loaded albums by keyword and sort the matches newest
 * first. The result goes out through manager.filteredBooks to the view's handler.
 */
package app.alrebex;

import android.text.TextUtils;

import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.ArrayList;
import java.util.Collections;

class FilterAlbumsTask implements Runnable
{
    final int bookType;
    final String keyword;
    final CloudPresenter presenter;
    final AlreBexManager manager;
    
    FilterAlbumsTask(final AlreBexManager manager, final CloudPresenter presenter, final String keyword, final int bookType) {
        this.manager = manager;
        this.presenter = presenter;
        this.keyword = keyword;
        this.bookType = bookType;
    }
    
    @Override
    public void run() {
        // With no presenter or view, nothing is filtered or posted.
        if (this.presenter != null && this.presenter.getView() != null) {
            final ArrayList<CloudItem> filtered = new ArrayList<CloudItem>();
            // An empty or null keyword, or no albums, yields an empty list rather than all albums.
            if (!TextUtils.isEmpty(this.keyword) && this.manager.albums != null && this.manager.albums.size() > 0) {
                for (int i = 0; i < this.manager.albums.size(); ++i) {
                    final Album album = this.manager.albums.get(i);
                    // Matching is a case-sensitive substring test on name or author; e.g. keyword
                    // "Sea" matches name "The Sea" but not "the sea".
                    if (album.name.contains(this.keyword) || album.author.contains(this.keyword)) {
                        filtered.add(album);
                    }
                }
            }
            Collections.sort(filtered, new TimeComparator(this));
            // The field is written before posting, so the result task, which reads it, sees this
            // list.
            this.manager.filteredBooks = filtered;
            this.presenter.getView().getHandler().post(new FilterAlbumsResultTask(this));
        }
    }
}
