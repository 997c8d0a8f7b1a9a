package com.torbedor.iReader.local.filelocal;

import android.view.View;

/** A tap on the folder path shows the folders above it, to jump to one. */
class PathTextListener implements View.OnClickListener {

	private final ActivityLocalBook activity;

	PathTextListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPathTree();
	}
}
