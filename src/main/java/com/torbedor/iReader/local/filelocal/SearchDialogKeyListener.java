package com.torbedor.iReader.local.filelocal;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * The back and menu keys close the title menu (and the sort menu).
 */
class SearchDialogKeyListener implements ZYDialog.OnZYKeyCallbackListener {

	final LocalBookFragment fragment;

	SearchDialogKeyListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}
