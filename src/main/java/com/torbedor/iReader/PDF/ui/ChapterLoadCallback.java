package com.torbedor.iReader.PDF.ui;

/**
 * The chapters are read: the grid shows them.
 */
class ChapterLoadCallback {
    private final PDFChapListActivity activity;

    ChapterLoadCallback(PDFChapListActivity activity) {
        this.activity = activity;
    }

    void onLoaded(ChapterPresenter presenter) {
        if (activity.gridView != null && activity.gridView.getAdapter() instanceof ChapterGridAdapter)
            ((ChapterGridAdapter) activity.gridView.getAdapter()).notifyDataSetChanged();
    }
}
