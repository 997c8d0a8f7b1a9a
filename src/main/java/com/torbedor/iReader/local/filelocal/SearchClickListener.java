/*
 * On click, reruns the fragment's book search with the untrimmed text currently in the search
 * field.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final BookSearchFragment fragment;

    SearchClickListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchBooks(fragment.searchEdit.getText().toString());
    }
}
