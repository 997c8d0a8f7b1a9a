package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * With no local result, the keyword goes to the book store's search.
 */
class SearchBookCityListener implements View.OnClickListener {

	final LocalBookFragment fragment;

	SearchBookCityListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getPresenter().launchSearch(fragment.searchEdit.getText().toString());
	}
}
