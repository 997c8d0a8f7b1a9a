/*
 * Completes a window menu animation by storing the final menu state, using the activity's
 * MenuState values, and updating the tool and bottom menus. menuState changes only at the end, so
 * code that reads it mid-animation sees the previous value.
 */
package com.torbedor.iReader.idea;

import android.view.animation.Animation;

import com.torbedor.iReader.tools.Util;

class WindowMenuAnimationListener implements Animation.AnimationListener {
    final WindowImageIdea window;
    /**
     * Fixed for each instance, so showing and hiding need separate listeners.
     */
    final boolean show;

    WindowMenuAnimationListener(WindowImageIdea window, boolean show) {
        this.window = window;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Show passes 0 to both menus and sets SHOW; the path below passes 4 and sets DISMISS.
        if (this.show) {
            this.window.menuState = ActivityImageIdea.MenuState.SHOW;
            Util.updateViewVisibleState(this.window.toolMenu, 0);
            Util.updateViewVisibleState(this.window.bottomMenu, 0);
            return;
        }
        this.window.menuState = ActivityImageIdea.MenuState.DISMISS;
        Util.updateViewVisibleState(this.window.toolMenu, 4);
        Util.updateViewVisibleState(this.window.bottomMenu, 4);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
