/*
 * Once the attached ZYDialog has been shown, resets the fragment's selected count to zero and
 * opens the soft keyboard. It does nothing before the dialog shows.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYShowListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class DialogShowListener implements OnZYShowListener {

    final BookSearchFragment fragment;

    DialogShowListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeforeShow(ZYDialog zyDialog) {
    }

    @Override
    public void onAfterShow(ZYDialog zyDialog) {
        fragment.updateSelectedCount(0);
        fragment.showKeyboard();
    }
}
