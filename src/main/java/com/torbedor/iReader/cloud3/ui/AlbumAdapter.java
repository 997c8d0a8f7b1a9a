package com.torbedor.iReader.cloud3.ui;

import android.content.Context;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.cloud3.vo.CloudItem;

/**
 * The audio albums page: each album says whether the shelf holds it.
 */
class AlbumAdapter extends BaseCloudAdapter {

	AlbumAdapter(Context context) {
		super(context);
	}

	@Override
	String getState(CloudItem item) {
		return APP.getString(isOnShelf(item) ? R.string.cloud_state_on_shelf : R.string.cloud_state_off_shelf);
	}

	@Override
	boolean isOnShelf(CloudItem item) {
		Album album = (Album) item;
		return DBAdapter.getInstance().queryBookID(album.id, album.type) != null;
	}
}
