package com.torbedor.iReader.cloud3.ui;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * The menu key closes the page menu, as the menu button does.
 */
class DialogKeyCallback implements ZYDialog.OnZYKeyCallbackListener {
	final CloudFragment fragment;

	DialogKeyCallback(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}
