package com.torbedor.iReader.local.ui;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/** The menu key closes the options. */
class OptionsKeyCallbackListener implements ZYDialog.OnZYKeyCallbackListener {

    private final ActivityLocalBase activity;

    OptionsKeyCallbackListener(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MENU)
            return false;
        if (event.getAction() == KeyEvent.ACTION_UP)
            dialog.dismiss();
        return true;
    }
}
