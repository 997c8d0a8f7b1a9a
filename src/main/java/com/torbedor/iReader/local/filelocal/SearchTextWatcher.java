package com.torbedor.iReader.local.filelocal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final BookSearchFragment fragment;

    SearchTextWatcher(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the clear button's space, so the edit field does not
        // shift.
        if (s.toString().length() != 0) {
            fragment.clearButton.setVisibility(View.VISIBLE);
        } else {
            fragment.clearButton.setVisibility(View.INVISIBLE);
        }
        // Every edit, including clearing to empty, starts a new search.
        fragment.searchBooks(s.toString());
    }
}
