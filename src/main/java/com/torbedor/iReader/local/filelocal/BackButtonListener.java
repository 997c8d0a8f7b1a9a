package com.torbedor.iReader.local.filelocal;

import android.view.View;

/** The title bar's back button closes the screen. */
class BackButtonListener implements View.OnClickListener {

	private final ActivityLocalBook activity;

	BackButtonListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
