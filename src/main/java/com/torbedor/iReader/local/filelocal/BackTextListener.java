package com.torbedor.iReader.local.filelocal;

import android.view.View;

/** The folder page's "up" goes to the parent folder (from the storage list, it closes the screen). */
class BackTextListener implements View.OnClickListener {

	private final ActivityLocalBook activity;

	BackTextListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.backToParentFolder();
	}
}
