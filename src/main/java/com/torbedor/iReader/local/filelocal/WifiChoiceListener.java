package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.IndexedFile;

import event.OnEventListener;

import java.util.ArrayList;

/**
 * Some chosen files were sent before: the first button (1) sends the new ones, the second (0) all.
 */
class WifiChoiceListener implements OnEventListener {

	final LocalBookFragment fragment;
	final ArrayList<IndexedFile> canBeSend;
	final ArrayList<IndexedFile> hasSent;

	WifiChoiceListener(LocalBookFragment fragment, ArrayList<IndexedFile> canBeSend, ArrayList<IndexedFile> hasSent) {
		this.fragment = fragment;
		this.canBeSend = canBeSend;
		this.hasSent = hasSent;
	}

	@Override
	public void onEvent(int which, Object data1, Object data2, int data3) {
		ArrayList<IndexedFile> files = new ArrayList<IndexedFile>(canBeSend);
		if (which == 0) {
			files.addAll(hasSent);
		}
		fragment.getPresenter().sendFiles(files, true);
	}
}
