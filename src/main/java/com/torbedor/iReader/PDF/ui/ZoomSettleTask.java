package com.torbedor.iReader.PDF.ui;

/**
 * After a double-tap zoom the page is set to cover the view, and drags wait a moment.
 */
class ZoomSettleTask implements Runnable {
    private final PagesGallery gallery;

    ZoomSettleTask(PagesGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        gallery.lastScrollTime = System.currentTimeMillis();
        if (gallery.currentPage != null)
            gallery.currentPage.centerPage();
    }
}
