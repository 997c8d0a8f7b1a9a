package com.torbedor.iReader.PDF.ui;

import android.content.Intent;

/**
 * Gives the picked page back to the reader (result RESULT_SELECTED) and closes the list.
 */
class ChapListHandler implements ChapListListener {
    private final PDFChapListActivity activity;

    ChapListHandler(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int page) {
        activity.setResult(PDFChapListActivity.RESULT_SELECTED,
                new Intent().putExtra(PDFChapListActivity.EXTRA_SELECTED_INDEX_NAME, page));
        activity.finish();
    }
}
