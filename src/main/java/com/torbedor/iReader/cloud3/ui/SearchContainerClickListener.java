package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * A tap on the search bar's background closes the search.
 */
class SearchContainerClickListener implements View.OnClickListener {
	final CloudFragment fragment;

	SearchContainerClickListener(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideSoftInput();
	}
}
