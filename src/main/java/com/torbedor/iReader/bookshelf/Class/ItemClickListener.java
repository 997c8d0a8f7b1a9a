package com.torbedor.iReader.bookshelf.Class;

import android.view.View;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.read.Config.Config_General;

import bookclass.ClassItem;

/**
 * A tapped category becomes the shelf's current one (the built-in row shows all books), saved in
 * the general config; then the panel is done.
 */
class ItemClickListener implements View.OnClickListener {

    final ClassLayout layout;

    ItemClickListener(ClassLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        ClassItem cls = (ClassItem) v.getTag();
        Config_General config = AccountManager.getInstance().getConfig();
        config.currentClass = cls.type == 0 ? "" : cls.name;
        config.save();
        if (layout.getListener() != null)
            layout.getListener().onDismiss();
    }
}
