package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;


/**
 * Shows a screen's confirm dialog and reports its buttons to the listener: 11 for confirm, 12
 * for cancel. The buttons' words come from a string array (confirm first), OK and Cancel when none
 * is given.
 */
public class AlertDialogController {
    public static final int EVENT_CONFIRM = 11;
    public static final int EVENT_CANCEL = 12;

    private IDefaultFooterListener listener;

    public void setListenerResult(IDefaultFooterListener listener) {
        this.listener = listener;
    }

    public void showDialog(Context context, String message, String title) {
        showDialog(context, message, title, 0);
    }

    public void showDialog(Context context, String message, String title, int buttons) {
        String[] words = buttons != 0 ? context.getResources().getStringArray(buttons)
                : new String[] { context.getString(android.R.string.ok), context.getString(android.R.string.cancel) };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(words[0], new Report(EVENT_CONFIRM));
        if (words.length > 1) {
            builder.setNegativeButton(words[1], new Report(EVENT_CANCEL));
        }
        builder.show();
    }

    private class Report implements DialogInterface.OnClickListener {
        private final int event;

        Report(int event) {
            this.event = event;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                listener.onEvent(event, null);
            }
        }
    }
}
