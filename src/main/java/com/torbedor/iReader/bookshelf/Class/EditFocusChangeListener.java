package com.torbedor.iReader.bookshelf.Class;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import bookclass.ClassItem;

/**
 * Leaving a category's editor renames it to the typed name (an empty or taken name keeps the old
 * one).
 */
class EditFocusChangeListener implements View.OnFocusChangeListener {

    final ClassLayout layout;
    final EditText editT;
    final Button button;

    EditFocusChangeListener(ClassLayout layout, EditText editT, Button button) {
        this.layout = layout;
        this.editT = editT;
        this.button = button;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            return;
        ClassItem cls = (ClassItem) button.getTag();
        String name = editT.getText().toString().trim();
        String from = cls.name;
        if (name.length() > 0 && !name.equals(from) && layout.findClass(name) == null)
            cls.name = name;
        layout.renameClass(from, cls);
    }
}
