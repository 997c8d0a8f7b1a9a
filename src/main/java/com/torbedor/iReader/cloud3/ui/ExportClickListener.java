package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * The title bar's "export": offers export to a file or sharing as text.
 */
class ExportClickListener implements View.OnClickListener {
    private final ActivityBookNoteList activity;

    ExportClickListener(ActivityBookNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPicker(activity.bookNote);
    }
}
