package com.torbedor.iReader.local.filelocal;

import android.view.View;

/** The title bar's search button opens the search over the scanned books. */
class SearchButtonListener implements View.OnClickListener {

	private final ActivityLocalBook activity;

	SearchButtonListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSearchDialog();
	}
}
