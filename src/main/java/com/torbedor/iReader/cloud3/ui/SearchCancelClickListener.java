package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * The search bar's back button closes the search.
 */
class SearchCancelClickListener implements View.OnClickListener {
	final CloudFragment fragment;

	SearchCancelClickListener(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideSoftInput();
		fragment.hideSearchAnimation();
	}
}
