package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a book's notes.
 */
public class NoteListView extends ListView {
    public NoteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
