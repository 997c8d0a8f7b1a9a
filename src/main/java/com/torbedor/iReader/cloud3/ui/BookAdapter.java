package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.cloud3.vo.ItemClickListener;

/**
 * The books page: a tap on a book hands its cover to the click listener (open or download).
 */
class BookAdapter extends BaseCloudAdapter {

	BookAdapter(Context context) {
		super(context);
	}

	public void setOnItemClickListener(ItemClickListener<View> listener) {
		this.itemClickListener = listener;
	}

	@Override
	String getState(CloudItem item) {
		CloudAlbumItem book = (CloudAlbumItem) item;
		if (book.bookState == 4 || new java.io.File(book.getFilePath()).exists()) {
			return APP.getString(R.string.cloud_state_downloaded);
		} else if (book.downloadState == 1) {
			return APP.getString(R.string.cloud_state_downloading);
		}
		return APP.getString(book.purchased ? R.string.cloud_state_download : R.string.cloud_state_unpurchased);
	}

	@Override
	boolean isOnShelf(CloudItem item) {
		return ((CloudAlbumItem) item).isShelf;
	}

	@Override
	void onItemClick(ItemHolder holder, CloudItem item) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(holder.cover, item);
		}
	}
}
