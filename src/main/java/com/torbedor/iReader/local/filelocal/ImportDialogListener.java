package com.torbedor.iReader.local.filelocal;

import java.util.ArrayList;

import event.OnEventListener;

/**
 * The confirm dialog of adding chosen folder entries to the shelf: the first button imports them,
 * and its check box (data2) says whether the books inside the chosen folders go too.
 */
class ImportDialogListener implements OnEventListener {

	private final ActivityLocalBook activity;
	private final ArrayList items;
	private final boolean addBookcase;

	ImportDialogListener(ActivityLocalBook activity, ArrayList items, boolean addBookcase) {
		this.activity = activity;
		this.items = items;
		this.addBookcase = addBookcase;
	}

	@Override
	public void onEvent(int which, Object data1, Object data2, int data3) {
		if (which == 1)
			activity.importFileItems(items, Boolean.TRUE.equals(data2), addBookcase);
	}
}
