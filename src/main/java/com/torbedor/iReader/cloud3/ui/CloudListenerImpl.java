package com.torbedor.iReader.cloud3.ui;

import cloud.CloudDataManager;

/**
 * The cloud's data changed: the page shown loads again.
 */
class CloudListenerImpl implements CloudDataManager.Callback {
	final CloudFragment fragment;

	CloudListenerImpl(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataChanged() {
		int position = fragment.getCurrentPosition();
		fragment.getPresenter().loadList(position, position == 0 ? fragment.filterType : position == 1 ? fragment.sortType : fragment.shelfFilter);
	}
}
