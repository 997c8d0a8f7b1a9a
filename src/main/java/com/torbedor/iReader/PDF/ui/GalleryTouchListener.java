package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Feeds each touch on the pages to the gallery's gesture detector and velocity tracker before the
 * gallery handles it.
 */
class GalleryTouchListener implements View.OnTouchListener {
    private final PagesGallery gallery;

    GalleryTouchListener(PagesGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            gallery.totalScrollDistance = 0;
        if (gallery.velocityTracker == null)
            gallery.velocityTracker = VelocityTracker.obtain();
        gallery.velocityTracker.addMovement(event);
        gallery.gestureDetector.onTouchEvent(event);
        return false;
    }
}
