package com.torbedor.iReader.cloud3.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

/**
 * The rows have moved up: the deleted note leaves the list.
 */
class ShiftAnimationListener implements Animation.AnimationListener {
    private final ActivityBookNoteList activity;
    private final BookHighLight deleted;

    ShiftAnimationListener(ActivityBookNoteList activity, BookHighLight deleted) {
        this.activity = activity;
        this.deleted = deleted;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.adapter.remove(deleted);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
