package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

/** The page's progress (or the per-file menu) closed: the list shows the state the work left. */
class ProgressDialogCallback implements DialogInterface.OnDismissListener {

    final BookSearchFragment fragment;

    ProgressDialogCallback(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.adapter != null)
            fragment.adapter.notifyDataSetChanged();
    }
}
