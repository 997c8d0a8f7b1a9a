package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A bookmark tapped: the reader turns to its page.
 */
class BookmarkClickListener implements AdapterView.OnItemClickListener {
    private final PDFChapListActivity activity;

    BookmarkClickListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.listener.onPageSelected(activity.listAdapter.getPage(position));
    }
}
