package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/**
 * A long press on a bookmark deletes it.
 */
class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    private final PDFChapListActivity activity;

    BookmarkLongClickListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BookmarkDb.getInstance().deleteBookmark(id);
        APP.showToast(R.string.pdf_bookmark_deleted);
        activity.refreshBookmarks();
        return true;
    }
}
