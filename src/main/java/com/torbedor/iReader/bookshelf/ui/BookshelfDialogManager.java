package com.torbedor.iReader.bookshelf.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import event.OnEventListener;

/**
 * The shelf's confirm dialogs: a title, a check box labelled with the message, and the buttons of
 * an array resource (positive first). The listener gets the button as APP.showButtonDialog gives
 * it (1 the first, 0 the second, 2 a third), data1 Boolean.TRUE for the first button, and data2
 * whether the box is checked.
 */
public class BookshelfDialogManager {

    private static final BookshelfDialogManager instance = new BookshelfDialogManager();

    public static BookshelfDialogManager getInstance() {
        return instance;
    }

    public AlertDialog showDialog(Context context, int buttonsRes, String title, String message,
                                  final OnEventListener listener) {
        final CheckBox check = new CheckBox(context);
        check.setText(message);
        String[] buttons = context.getResources().getStringArray(buttonsRes);
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                int index = which == DialogInterface.BUTTON_POSITIVE ? 1
                        : which == DialogInterface.BUTTON_NEGATIVE ? 0 : 2;
                if (listener != null)
                    listener.onEvent(index, Boolean.valueOf(index == 1), Boolean.valueOf(check.isChecked()), 0);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(check)
                .setPositiveButton(buttons[0], click);
        if (buttons.length > 1)
            builder.setNegativeButton(buttons[1], click);
        if (buttons.length > 2)
            builder.setNeutralButton(buttons[2], click);
        return builder.show();
    }
}
