package com.torbedor.iReader.PDF.ui;

import android.view.View;

import listener.AliquotListener;

/**
 * The chapter list's tabs: 0 shows the chapter grid, 1 the bookmarks (or, with none, the empty
 * notice).
 */
class TabClickHandler implements AliquotListener {
    private final PDFChapListActivity activity;

    TabClickHandler(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClick(int index) {
        boolean chapters = index == 0;
        activity.gridView.setVisibility(chapters ? View.VISIBLE : View.GONE);
        activity.listView.setVisibility(chapters ? View.GONE : View.VISIBLE);
        activity.scrollView.setVisibility(View.GONE);
        if (!chapters)
            activity.refreshBookmarks();
    }
}
