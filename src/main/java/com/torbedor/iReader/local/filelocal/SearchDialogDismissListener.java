package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

/**
 * The title menu closed: the next one is made anew, with the list shown then.
 */
class SearchDialogDismissListener implements DialogInterface.OnDismissListener {

	final LocalBookFragment fragment;

	SearchDialogDismissListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.searchDialog = null;
	}
}
