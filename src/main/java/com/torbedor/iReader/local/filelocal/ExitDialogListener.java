package com.torbedor.iReader.local.filelocal;

import event.OnEventListener;

/**
 * Leaving send mode, once confirmed (1), closes the screen.
 */
class ExitDialogListener implements OnEventListener {

	final LocalBookFragment fragment;

	ExitDialogListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEvent(int which, Object data1, Object data2, int data3) {
		if (which == 1) {
			fragment.getPresenter().sendCloseAction();
		}
	}
}
