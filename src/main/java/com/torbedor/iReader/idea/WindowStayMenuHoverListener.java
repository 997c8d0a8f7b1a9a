/*
 * Shows the window menu when a hover pointer moves while the menu is hidden and the window's
 * TouchHoldTracker reports the hold as elapsed at that point.
 */
package com.torbedor.iReader.idea;

import android.view.MotionEvent;
import android.view.View;

class WindowStayMenuHoverListener implements View.OnHoverListener {
    final WindowImageIdea window;

    WindowStayMenuHoverListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE && !this.window.isMenuShown()) {
            // The tracker is created on the first qualifying hover and is then kept on the window
            // and reused.
            if (this.window.touchTimer == null) {
                this.window.touchTimer = this.window.new TouchHoldTracker();
            }
            if (this.window.touchTimer.isHoldElapsed(event.getX(), event.getY())) {
                this.window.animateMenu(true);
            }
        }
        // Returns false so the hover is not consumed.
        return false;
    }
}
