package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list dialog of menu entries (key to title, shown in the map's order). A tap hands the entry's
 * key, not its position, to the listener as which.
 */
public class ListDialogHelper {

    private final List<Integer> keys = new ArrayList<Integer>();
    private final List<String> titles = new ArrayList<String>();
    private AlertDialog dialog;

    public ListDialogHelper(Context context, Map<Integer, String> items) {
        for (Map.Entry<Integer, String> item : items.entrySet()) {
            keys.add(item.getKey());
            titles.add(item.getValue());
        }
    }

    public AlertDialog buildDialogSys(Context context, DialogInterface.OnClickListener listener) {
        return buildDialogSys(context, listener, null);
    }

    public AlertDialog buildDialogSys(Context context, final DialogInterface.OnClickListener listener,
                                      DialogInterface.OnDismissListener dismissListener) {
        dialog = new AlertDialog.Builder(context)
                .setItems(titles.toArray(new String[titles.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null)
                            listener.onClick(d, keys.get(which));
                    }
                })
                .setOnDismissListener(dismissListener)
                .create();
        return dialog;
    }

    /** Closes the dialog if it is showing. */
    public void tryDimissAlertDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
