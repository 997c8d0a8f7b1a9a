package com.torbedor.iReader.PDF.ui;

import android.view.View;

/**
 * A colour picked in the pen popup (the button's tag): the next strokes take it.
 */
class PenColorListener implements View.OnClickListener {
    private final AnnotationView view;

    PenColorListener(AnnotationView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setPenColor((Integer) v.getTag());
        view.dismissPopup();
    }
}
