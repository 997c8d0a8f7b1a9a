package com.torbedor.iReader.bookshelf.Class;

import android.view.View;
import android.widget.EditText;

import bookclass.ClassItem;

/**
 * "Remove" on a category's editor: the category goes (its books go back on the shelf).
 */
class RemoveClickListener implements View.OnClickListener {

    final ClassLayout layout;
    final EditText editT;

    RemoveClickListener(ClassLayout layout, EditText editT) {
        this.layout = layout;
        this.editT = editT;
    }

    @Override
    public void onClick(View v) {
        editT.setOnFocusChangeListener(null);
        layout.hideKeyboard(editT);
        layout.removeClass(((ClassItem) v.getTag()).name);
    }
}
