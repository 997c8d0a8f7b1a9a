/*
 * Keeps the clear button's visibility in step with the search text and passes every edit on as a
 * new search. It serves whichever of the two fragments was given to the constructor.
 */
package com.torbedor.iReader.local.filelocal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The search field of BookSearchFragment or LocalBookFragment: each edit searches again. */
class SearchTextWatcher implements TextWatcher {

    /**
     * Exactly one of these two fields is non-null, fixed by the constructor used. afterTextChanged
     * tests fragment and otherwise assumes localFragment.
     */
    final BookSearchFragment fragment;
    final LocalBookFragment localFragment;

    SearchTextWatcher(BookSearchFragment fragment) {
        this.fragment = fragment;
        this.localFragment = null;
    }

    SearchTextWatcher(LocalBookFragment localFragment) {
        this.fragment = null;
        this.localFragment = localFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The two fragments name their clear buttons differently, so the button is picked from
        // whichever fragment is set.
        View clearButton = fragment != null ? fragment.clearButton : localFragment.searchClearButton;
        // The button is INVISIBLE rather than GONE when the text is empty, so it keeps its layout
        // space. Whitespace counts as text, so " " shows the button.
        if (s.toString().length() != 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
        if (fragment != null) {
            fragment.searchBooks(s.toString());
        } else {
            localFragment.searchBooks(s.toString());
        }
    }
}
