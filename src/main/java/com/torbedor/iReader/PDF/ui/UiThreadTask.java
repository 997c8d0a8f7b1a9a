package com.torbedor.iReader.PDF.ui;

import com.nortetec.smagazine.R;

/**
 * On the UI thread once the document is loaded: the gallery gets the pages and opens at the page
 * read last; a tap in the middle opens the menu.
 */
class UiThreadTask implements Runnable {
    private final ActivityPDF activity;

    UiThreadTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
        if (activity.pageAdapter == null)
            return;
        PagesGallery gallery = (PagesGallery) activity.findViewById(R.id.pdf_pages_gallery);
        activity.pageGallery = gallery;
        int count = activity.pageAdapter.getCount();
        gallery.setPageCount(count);
        gallery.setPageTotal(count);
        gallery.setAdapter(activity.pageAdapter);
        gallery.setOnItemSelectedListener(activity.pageAdapter.pageChangeListener);
        gallery.setCenterTapAction(new MenuShowTask(activity, null));
        int position = activity.readProgress.getPosition();
        gallery.setSelection(position >= 0 && position < count ? position : 0);
    }
}
