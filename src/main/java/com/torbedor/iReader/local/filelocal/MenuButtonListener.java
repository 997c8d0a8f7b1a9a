package com.torbedor.iReader.local.filelocal;

import android.view.View;

/** The title bar's "more" button opens (or closes) the bottom menu: sort and refresh. */
class MenuButtonListener implements View.OnClickListener {

	private final ActivityLocalBook activity;

	MenuButtonListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showWindowMenu();
	}
}
