package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

/**
 * The message dialog closed: the selection is counted again.
 */
class MessageDialogListener implements DialogInterface.OnDismissListener {

	final LocalBookFragment fragment;

	MessageDialogListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.refreshSelectionState();
	}
}
