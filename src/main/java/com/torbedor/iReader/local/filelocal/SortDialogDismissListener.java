package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

/**
 * The sort menu closed: the next one is made anew, with the order of the list shown then.
 */
class SortDialogDismissListener implements DialogInterface.OnDismissListener {

	final LocalBookFragment fragment;

	SortDialogDismissListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.sortDialog = null;
	}
}
