package com.torbedor.iReader.cloud3.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search (or enter) key searches the three pages for the typed keyword.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final CloudFragment fragment;

	SearchEditorActionListener(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		fragment.hideSoftInput();
		fragment.search(v.getText().toString().trim());
		return true;
	}
}
