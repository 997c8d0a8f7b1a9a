package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.List;

import event.OnEventListener;

/**
 * The delete question's answer: confirmed (1), the note goes.
 */
class ClassLayoutListener implements OnEventListener {
    private final ActivityBookNoteList activity;
    private final List<String> keys;
    private final BookHighLight note;

    ClassLayoutListener(ActivityBookNoteList activity, List<String> keys, BookHighLight note) {
        this.activity = activity;
        this.keys = keys;
        this.note = note;
    }

    @Override
    public void onEvent(int which, Object data1, Object data2, int data3) {
        if (which == 1)
            activity.postRemove(note);
    }
}
