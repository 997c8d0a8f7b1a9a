package com.torbedor.iReader.local.filelocal;

import java.util.ArrayList;

import event.OnEventListener;

/**
 * The confirm dialog of adding chosen scanned books to the shelf: the first button imports them,
 * and its check box (data2) is handed on as addBookcase.
 */
class ImportIndexDialogListener implements OnEventListener {

	private final ActivityLocalBook activity;
	private final ArrayList items;
	private final boolean add;

	ImportIndexDialogListener(ActivityLocalBook activity, ArrayList items, boolean add) {
		this.activity = activity;
		this.items = items;
		this.add = add;
	}

	@Override
	public void onEvent(int which, Object data1, Object data2, int data3) {
		if (which == 1)
			activity.importIndexItems(items, add, Boolean.TRUE.equals(data2));
	}
}
