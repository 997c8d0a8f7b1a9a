package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * The title bar's search button opens the full list with its sort choices.
 */
class SearchClickListener implements View.OnClickListener {
	final ActivityCloud activity;

	SearchClickListener(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSortPopup();
	}
}
