/*
 * On click, passes the adapter's currently selected files to the fragment's deleteFiles, with
 * false as the second argument.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class ListLoadClickListener implements View.OnClickListener {

    final BookSearchFragment fragment;

    ListLoadClickListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteFiles(fragment.adapter.getSelectedFiles(), false);
    }
}
