package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * The notes list's back icon: closes the list.
 */
class BackClickListener implements View.OnClickListener {
    private final ActivityBookNoteList activity;

    BackClickListener(ActivityBookNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
