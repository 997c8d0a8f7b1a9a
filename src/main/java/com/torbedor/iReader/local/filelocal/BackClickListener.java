package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * The folder browser's up button goes to the parent folder.
 */
class BackClickListener implements View.OnClickListener {

	final LocalBookFragment fragment;

	BackClickListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.goToParentDir();
	}
}
