package com.torbedor.iReader.read.ui;

import android.view.View;

import bookclass.ClassItem;

/**
 * A tap on a row of the category picker: its item (the row's tag) goes to the panel's listener.
 */
class ClassItemClickListener implements View.OnClickListener {
    private final ReadClassLayout layout;

    ClassItemClickListener(ReadClassLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.getListener() != null)
            layout.getListener().onSelect((ClassItem) v.getTag());
    }
}
