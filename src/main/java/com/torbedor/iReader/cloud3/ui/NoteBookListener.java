package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.app.APP;

import notebook.BookNote;
import notebook.OnNoteBookListener;

/**
 * The book's notes are loaded: counted, grouped by day and shown.
 */
class NoteBookListener implements OnNoteBookListener {
    private final ActivityBookNoteList activity;

    NoteBookListener(ActivityBookNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(BookNote bookNote) {
        APP.hideProgressDialog();
        activity.bookNote = bookNote;
        activity.updateNote(bookNote);
        activity.fillStyles(bookNote);
        activity.adapter.setData(bookNote.highLights);
        activity.adapter.notifyDataSetChanged();
    }
}
