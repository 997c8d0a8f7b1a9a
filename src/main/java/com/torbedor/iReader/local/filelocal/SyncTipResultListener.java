package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * A send tip was read: the lists show the files' latest send states.
 */
class SyncTipResultListener implements IDefaultFooterListener {

	final LocalBookFragment fragment;

	SyncTipResultListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEvent(int eventCode, Object msg) {
		fragment.notifyAdaptersChanged(null);
	}
}
