package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * Once the search bar has closed: it is hidden, its keyword cleared (which shows the full pages
 * again) and the keyboard put away.
 */
class SearchHideRunnable implements Runnable {
	final CloudFragment fragment;

	SearchHideRunnable(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.hideSoftInput();
		fragment.searchContainer.clearAnimation();
		fragment.searchEdit.clearAnimation();
		fragment.searchContainer.setVisibility(View.GONE);
		fragment.searchEdit.setText("");
	}
}
