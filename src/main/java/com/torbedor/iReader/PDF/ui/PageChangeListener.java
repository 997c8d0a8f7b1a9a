package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A page was turned to: the gallery follows it, and the thumbnails window shows it.
 */
class PageChangeListener implements AdapterView.OnItemSelectedListener {
    private final ActivityPDF activity;

    PageChangeListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof PageView && activity.pageGallery != null)
            activity.pageGallery.setCurrentPage(((PageView) view).getPageView());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
