/*
 * Finishes a menu show or hide animation by recording the final menu state and updating both the
 * top and bottom menu layouts. mMenuState changes only when the animation ends, so code that reads
 * it during the animation still sees the old value.
 */
package com.torbedor.iReader.idea;

import android.view.animation.Animation;

import com.torbedor.iReader.tools.Util;

class ImageIdeaMenuAnimationListener implements Animation.AnimationListener {
    final ActivityImageIdea activity;
    /**
     * Fixed for each instance, so showing and hiding need separate listeners.
     */
    final boolean show;

    ImageIdeaMenuAnimationListener(ActivityImageIdea activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Show passes 0 to both layouts and sets SHOW; the dismiss path below passes 4 and sets
        // DISMISS.
        if (this.show) {
            this.activity.mMenuState = ActivityImageIdea.MenuState.SHOW;
            Util.updateViewVisibleState(this.activity.mTopMenuLayout, 0);
            Util.updateViewVisibleState(this.activity.mBottomMenuLayout, 0);
            return;
        }
        this.activity.mMenuState = ActivityImageIdea.MenuState.DISMISS;
        Util.updateViewVisibleState(this.activity.mTopMenuLayout, 4);
        Util.updateViewVisibleState(this.activity.mBottomMenuLayout, 4);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
