package com.torbedor.iReader.local.filelocal;

import android.view.View;

/**
 * The send banner opens the list of the files sent.
 */
class WifiSendingClickListener implements View.OnClickListener {

	final LocalBookFragment fragment;

	WifiSendingClickListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getPresenter().openSendList();
	}
}
