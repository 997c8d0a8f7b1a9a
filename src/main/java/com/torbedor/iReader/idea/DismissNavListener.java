/*
 * Hides the navigation bar each time the idea dialog is dismissed, by close or by sending, when
 * the host is the TXT book browser; a cancel also ends here, after CancelNavListener.
 */
package com.torbedor.iReader.idea;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class DismissNavListener implements DialogInterface.OnDismissListener {
    final IdeaDialog dialog;

    DismissNavListener(IdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (null != dialog.activity && dialog.activity instanceof Activity_BookBrowser_TXT) {
            SystemBarUtil.closeNavigationBar(dialog.activity);
        }
    }
}
