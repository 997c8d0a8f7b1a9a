package com.torbedor.iReader.local.filelocal;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search key searches and hides the keyboard.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final LocalBookFragment fragment;

	SearchEditorActionListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		fragment.searchBooks(v.getText().toString());
		fragment.hideSoftKeyboard();
		return true;
	}
}
