package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import event.OnEventListener;

/** The confirmation before books are imported to the shelf: OK gives the listener which = 1, cancel 0. */
public class ImportDialogHelper {

    public static void showConfirmDialog(Activity activity, String title, String message, final OnEventListener listener) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onEvent(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0, null, null, 0);
            }
        };
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, click).setNegativeButton(android.R.string.cancel, click).show();
    }
}
