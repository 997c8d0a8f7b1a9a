package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.JNI.Pdf;

/**
 * The drawing tools of the reader: hide() closes the pen popup of the page being drawn on.
 */
public class AnnotationController {
    private ActivityPDF activity;

    public AnnotationController(ActivityPDF activity, Pdf pdf, ThumbnailLoader thumbnailLoader) {
        this.activity = activity;
    }

    public void hide() {
        if (activity != null && activity.annotationView != null && activity.annotationView.isPopupShowing())
            activity.annotationView.dismissPopup();
    }

    public void release() {
        activity = null;
    }
}
