package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

/** The per-file menu closed: the list shows what its action changed. */
class MenuDismissListener implements DialogInterface.OnDismissListener {

    final BookSearchFragment fragment;

    MenuDismissListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.adapter != null)
            fragment.adapter.notifyDataSetChanged();
    }
}
