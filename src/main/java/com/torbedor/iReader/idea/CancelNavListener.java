/*
 * Hides the navigation bar again when the idea dialog is cancelled, acting only when the dialog's
 * host activity is the TXT book browser; any other host keeps its bars unchanged.
 */
package com.torbedor.iReader.idea;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class CancelNavListener implements DialogInterface.OnCancelListener {
    final IdeaDialog dialog;

    CancelNavListener(IdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (null != dialog.activity && dialog.activity instanceof Activity_BookBrowser_TXT) {
            SystemBarUtil.closeNavigationBar(dialog.activity);
        }
    }
}
