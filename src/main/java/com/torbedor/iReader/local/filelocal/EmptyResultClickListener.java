package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * A tap on the empty result hides the keyboard.
 */
class EmptyResultClickListener implements View.OnClickListener {

	final LocalBookFragment fragment;

	EmptyResultClickListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideSoftKeyboard();
	}
}
