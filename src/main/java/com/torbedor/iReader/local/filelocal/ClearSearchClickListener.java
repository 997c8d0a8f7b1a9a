/*
 * Clears the BookSearchFragment's search field when the view this listener is attached to is
 * clicked.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {

    final BookSearchFragment fragment;

    ClearSearchClickListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchEdit.setText("");
    }
}
