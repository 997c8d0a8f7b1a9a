package com.torbedor.iReader.cartoon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import event.OnEventListener;

/**
 * The mobile-network prompt: texts from an array (title, message, then one per button); the
 * listener gets the button's index and its flag (whether it goes on downloading).
 */
class NetAlertDialog implements DialogInterface.OnClickListener {
    private final OnEventListener listener;
    private final Boolean[] flags;

    private NetAlertDialog(OnEventListener listener, Boolean[] flags) {
        this.listener = listener;
        this.flags = flags;
    }

    static AlertDialog show(Activity activity, int textsRes, OnEventListener listener, Boolean[] flags) {
        String[] texts = activity.getResources().getStringArray(textsRes);
        NetAlertDialog click = new NetAlertDialog(listener, flags);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(texts[0]).setMessage(texts[1])
                .setPositiveButton(texts[2], click);
        if (texts.length > 3)
            builder.setNegativeButton(texts[3], click);
        return builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index = which == DialogInterface.BUTTON_POSITIVE ? 0 : 1;
        listener.onEvent(index, flags[index], null, 0);
    }
}
