package com.torbedor.iReader.cloud3.ui;

import notestore.NoteManager;

/**
 * Loads the book's notes from the notes store and hands them to the list's loaded listener.
 */
class LoadNotesRunnable implements Runnable {
    private final ActivityBookNoteList activity;

    LoadNotesRunnable(ActivityBookNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listener.onLoaded(NoteManager.getInstance().loadBookNote(activity.bookUuid));
    }
}
