package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * The title bar's back button closes the screen.
 */
class TitleIconClickListener implements View.OnClickListener {
	final ActivityCloud activity;

	TitleIconClickListener(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
