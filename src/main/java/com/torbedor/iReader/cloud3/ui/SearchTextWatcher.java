package com.torbedor.iReader.cloud3.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clearing the search box shows the full pages again.
 */
class SearchTextWatcher implements TextWatcher {
	final CloudFragment fragment;

	SearchTextWatcher(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			fragment.search(null);
		}
	}
}
