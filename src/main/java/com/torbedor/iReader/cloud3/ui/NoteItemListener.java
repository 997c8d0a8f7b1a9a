package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import notebook.OnNoteItemListener;

/**
 * A tap on a note opens it in the reader; its delete button asks before deleting.
 */
class NoteItemListener implements OnNoteItemListener {
    private final ActivityBookNoteList activity;

    NoteItemListener(ActivityBookNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View row, int position, Object note) {
        activity.selectedPosition = position;
        activity.openNote((BookHighLight) note);
    }

    @Override
    public void onItemDelete(View row, int position, Object note) {
        activity.selectedPosition = position;
        activity.confirmDelete((BookHighLight) note);
    }
}
