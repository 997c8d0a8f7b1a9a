package com.torbedor.iReader.Platform.Share;

import android.view.MotionEvent;
import android.view.View;

/** While a finger scrolls a card's text, the pager does not take the move for a page swipe. */
class ScrollTouchListener implements View.OnTouchListener {
    final ShareDialog dialog;

    ScrollTouchListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        dialog.viewPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
