package com.torbedor.iReader.online;

import event.OnEventListener;

/**
 * OK on the install dialog installs the pay app from the reader's assets (data: the file name).
 */
class DialogClickListener implements OnEventListener {
	final OnlineHelper<?> helper;

	DialogClickListener(OnlineHelper<?> helper) {
		this.helper = helper;
	}

	@Override
	public void onEvent(int which, Object data1, Object data2, int data3) {
		if (which == 1 && data1 != null)
			helper.installHuaFuBao(String.valueOf(data1));
	}
}
