package com.torbedor.iReader.bookshelf.Class;

import android.view.View;

import bookclass.ClassItem;

/**
 * A long press on a category turns its row into the editor (rename or remove).
 */
class ItemLongClickListener implements View.OnLongClickListener {

    final ClassLayout layout;

    ItemLongClickListener(ClassLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
        layout.startEditing((ClassItem) v.getTag());
        return true;
    }
}
