package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.ui.MenuLayout;

import dialog.ItemMenuDialog;
import listener.ClickListener;
import notebook.BookNote;

/**
 * The export choice: the first item writes the notes to a file, the second shares them as text.
 */
class ExportPickerListener implements ClickListener {
    private final ActivityBookNoteList activity;
    private final ItemMenuDialog picker;
    private final BookNote bookNote;

    ExportPickerListener(ActivityBookNoteList activity, ItemMenuDialog picker, BookNote bookNote) {
        this.activity = activity;
        this.picker = picker;
        this.bookNote = bookNote;
    }

    @Override
    public void onClick(View view) {
        picker.dismiss();
        if (((MenuItem) view.getTag()).action == MenuLayout.ACTION_EXPORT)
            activity.exportToFile(bookNote);
        else
            activity.shareNote(bookNote);
    }
}
