package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chapter tapped: the reader turns to its first page.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    private final PDFChapListActivity activity;

    GridItemClickListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.listener.onPageSelected(((ChapterGridAdapter) parent.getAdapter()).getPage(position));
    }
}
