package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * The search bar's search icon searches for what the field holds.
 */
class SearchIconListener implements View.OnClickListener {

	final LocalBookFragment fragment;

	SearchIconListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.searchBooks(fragment.searchEdit.getText().toString());
		fragment.hideSoftKeyboard();
	}
}
