package com.torbedor.iReader.bookshelf.ui.recommend;

import android.view.animation.Animation;

/**
 * The cover's scale animation: its listeners hear when it starts and ends.
 */
class ScaleAnimationListener implements Animation.AnimationListener {

    final CommendView view;

    ScaleAnimationListener(CommendView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (view.animationListener != null)
            view.animationListener.onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.mode = CommendView.DisplayMode.NORMAL;
        if (view.animationListener != null)
            view.animationListener.onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
