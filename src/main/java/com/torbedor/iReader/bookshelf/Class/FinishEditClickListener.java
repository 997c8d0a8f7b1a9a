package com.torbedor.iReader.bookshelf.Class;

import android.view.View;
import android.widget.EditText;

/**
 * "Done" on the new-category editor: adds the typed name (an empty or taken name adds nothing).
 */
class FinishEditClickListener implements View.OnClickListener {

    final ClassLayout layout;
    final EditText editT;

    FinishEditClickListener(ClassLayout layout, EditText editT) {
        this.layout = layout;
        this.editT = editT;
    }

    @Override
    public void onClick(View v) {
        String name = editT.getText().toString().trim();
        layout.classBody.removeView(layout.editItem);
        editT.setText("");
        layout.hideKeyboard(editT);
        if (name.length() > 0 && layout.findClass(name) == null)
            layout.addClass(name);
    }
}
