package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.view.View;

/**
 * The title bar's notes button opens the user's notes (ActivityBookNoteList).
 */
class RightButtonClickListener implements View.OnClickListener {
	final ActivityCloud activity;

	RightButtonClickListener(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent().setClassName(activity, "com.torbedor.iReader.cloud3.ui.ActivityBookNoteList"));
	}
}
