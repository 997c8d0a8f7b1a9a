package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.local.filelocal.ListMenu;

/**
 * The reserved books page's menu: all, on the shelf or not on it.
 */
class ShelfSortCallback implements ListMenu.OnItemSelectedListener {
	final CloudFragment fragment;

	ShelfSortCallback(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(int index) {
		fragment.shelfFilter = index;
		if (fragment.sortDialog != null) {
			fragment.sortDialog.dismiss();
		}
		fragment.reportSelectEvent();
		fragment.getPresenter().loadList(2, index);
	}
}
