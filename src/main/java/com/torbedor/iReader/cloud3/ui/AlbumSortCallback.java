package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.local.filelocal.ListMenu;

/**
 * The books page's menu: all, bought, not bought or off the shelf.
 */
class AlbumSortCallback implements ListMenu.OnItemSelectedListener {
	final CloudFragment fragment;

	AlbumSortCallback(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(int index) {
		fragment.filterType = index;
		if (fragment.sortDialog != null) {
			fragment.sortDialog.dismiss();
		}
		fragment.reportSelectEvent();
		fragment.getPresenter().loadList(0, index);
	}
}
