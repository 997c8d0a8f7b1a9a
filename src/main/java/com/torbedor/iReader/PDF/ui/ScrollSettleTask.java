package com.torbedor.iReader.PDF.ui;

/**
 * After a slow drag the page is set back to cover the view.
 */
class ScrollSettleTask implements Runnable {
    private final PagesGallery gallery;

    ScrollSettleTask(PagesGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        gallery.totalScrollDistance = 0;
        if (gallery.currentPage != null)
            gallery.currentPage.centerPage();
    }
}
