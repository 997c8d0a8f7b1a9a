package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.local.filelocal.ListMenu;

/**
 * The albums page's menu: by time, by name or those not on the shelf.
 */
class TimeSortCallback implements ListMenu.OnItemSelectedListener {
	final CloudFragment fragment;

	TimeSortCallback(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(int index) {
		fragment.sortType = index;
		if (fragment.sortDialog != null) {
			fragment.sortDialog.dismiss();
		}
		fragment.reportSelectEvent();
		fragment.getPresenter().loadList(1, index);
	}
}
