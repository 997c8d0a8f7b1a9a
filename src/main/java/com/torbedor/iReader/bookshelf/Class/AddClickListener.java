package com.torbedor.iReader.bookshelf.Class;

import android.view.View;

/**
 * "New category": shows the editor row at the end of the panel.
 */
class AddClickListener implements View.OnClickListener {

    final ClassLayout layout;

    AddClickListener(ClassLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.editItem.getParent() == null)
            layout.classBody.addView(layout.editItem);
        layout.showEditor();
    }
}
