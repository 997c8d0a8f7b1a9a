package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import notestore.NoteManager;

/**
 * Deletes the note from the store and the count, then slides its row out (at once when the row
 * is not on screen).
 */
class RemoveNoteRunnable implements Runnable {
    private final ActivityBookNoteList activity;
    private final BookHighLight note;

    RemoveNoteRunnable(ActivityBookNoteList activity, BookHighLight note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void run() {
        NoteManager.getInstance().removeHighLight(activity.bookNote.bookId, note);
        activity.bookNote.highLights.remove(note);
        activity.decrementCount();
        View row = activity.noteListView.findViewWithTag(note);
        if (row == null)
            activity.adapter.remove(note);
        else
            activity.animateOut(row, true, note);
    }
}
