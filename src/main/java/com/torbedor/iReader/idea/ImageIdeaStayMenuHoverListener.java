/*
 * Shows the menu when a hover pointer moves, while the menu is hidden, and the activity's
 * StayMenuAreaHelper reports the pointer as staying in the menu area.
 */
package com.torbedor.iReader.idea;

import android.view.MotionEvent;
import android.view.View;

class ImageIdeaStayMenuHoverListener implements View.OnHoverListener {
    final ActivityImageIdea activity;

    ImageIdeaStayMenuHoverListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE && !this.activity.isMenuShow()) {
            // Created on the first qualifying hover and then kept on the activity and reused.
            if (this.activity.mStayMenuAreaHelper == null) {
                this.activity.mStayMenuAreaHelper = this.activity.new StayMenuAreaHelper();
            }
            if (this.activity.mStayMenuAreaHelper.isStayingInMenu(event.getX(), event.getY())) {
                this.activity.showMenu(true);
            }
        }
        // Returns false so the hover is not consumed and other handlers still receive it.
        return false;
    }
}
