package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

/** The right-hand tab (the shelf): back to the shelf beside the store, or out of the store. */
class RightTabClickListener implements View.OnClickListener {
    private final ActivityOnline activity;

    RightTabClickListener(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Activity parent = activity.getParent();
        if (parent instanceof ActivityBookShelf)
            ((ActivityBookShelf) parent).showBookShelf(true);
        else
            activity.finish();
    }
}
