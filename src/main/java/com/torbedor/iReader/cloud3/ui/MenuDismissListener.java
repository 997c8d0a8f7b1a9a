package com.torbedor.iReader.cloud3.ui;

import android.content.DialogInterface;

/**
 * The page menu closed: the next tap on the menu button opens a new one.
 */
class MenuDismissListener implements DialogInterface.OnDismissListener {
	final CloudFragment fragment;

	MenuDismissListener(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.sortDialog = null;
	}
}
