package com.torbedor.iReader.cloud3.ui;

import android.view.View;
import android.view.animation.Animation;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

/**
 * The deleted row has slid out: the rows below move up into its place.
 */
class RemoveAnimationListener implements Animation.AnimationListener {
    private final ActivityBookNoteList activity;
    private final BookHighLight note;

    RemoveAnimationListener(ActivityBookNoteList activity, BookHighLight note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View row = activity.noteListView.findViewWithTag(note);
        if (row == null) {
            activity.adapter.remove(note);
            return;
        }
        int index = activity.noteListView.indexOfChild(row);
        activity.animateShift(row, activity.noteListView.getChildAt(index + 1), row.getHeight(), note);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
