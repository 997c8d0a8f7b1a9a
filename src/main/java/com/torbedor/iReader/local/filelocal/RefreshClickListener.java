/*
 * On click, passes the adapter's selected files to the fragment's importDirectory, with false as
 * the second argument.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final BookSearchFragment fragment;

    RefreshClickListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.importDirectory(fragment.adapter.getSelectedFiles(), false);
    }
}
