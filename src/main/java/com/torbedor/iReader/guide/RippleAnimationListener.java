package com.torbedor.iReader.guide;

import android.view.animation.Animation;

/**
 * The guide's ripple animation: GuiTextView counts its passes itself as it draws them, so its
 * start, repeats and end ask for nothing more; the last frame stays (fill-after) until the guide
 * is tapped away.
 */
class RippleAnimationListener implements Animation.AnimationListener {

    final Animation animation;

    RippleAnimationListener(Animation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation a) {
    }

    @Override
    public void onAnimationEnd(Animation a) {
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }
}
