package com.torbedor.iReader.cloud3.ui;

import android.content.Context;

import com.torbedor.iReader.cloud3.vo.AlreBexList;
import com.torbedor.iReader.cloud3.vo.CloudItem;

/**
 * The reserved books page: a tap asks the server whether the book has come to the user's cloud.
 */
class RecentAdapter extends BaseCloudAdapter {

	RecentAdapter(Context context) {
		super(context);
	}

	@Override
	String getState(CloudItem item) {
		AlreBexList.AlreBexItem book = (AlreBexList.AlreBexItem) item;
		return book.statusText != null ? book.statusText : book.bottom;
	}

	@Override
	boolean isOnShelf(CloudItem item) {
		return ((AlreBexList.AlreBexItem) item).isShelf;
	}

	@Override
	void onItemClick(ItemHolder holder, CloudItem item) {
		presenter.checkItemState(item);
	}
}
