package com.torbedor.iReader.bookshelf.Class;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the root's touches to its gesture detector, which closes the panel on a tap outside it.
 */
class RootTouchListener implements View.OnTouchListener {

    final ClassRootFrameLayout root;

    RootTouchListener(ClassRootFrameLayout root) {
        this.root = root;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return root.gestureDetector.onTouchEvent(event);
    }
}
