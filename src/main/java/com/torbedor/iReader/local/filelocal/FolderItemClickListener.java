package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import fileitem.BookTypeResolver;

/**
 * A tap in ActivityLocalBook's folder list: a storage root or a folder opens (a root becomes the
 * root of the path shown); a book opens in its reader.
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {

	private final ActivityLocalBook activity;

	FolderItemClickListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookTypeResolver item = (BookTypeResolver) parent.getItemAtPosition(position);
		if (item.isRootEntry() || item.isDirectory()) {
			if (item.isRootEntry())
				activity.rootPath = item.getPath();
			activity.pathState.path = item.getPath();
			activity.pathState.displayPath = PathState.ROOT_LABEL + FilePathUtil.getRelativePath(activity.rootPath, item.getPath());
			activity.pathState.isRoot = false;
			activity.loadCurrentPath(true);
		} else {
			activity.currentFileItem = item;
			activity.pendingFileRefresh = true;
			activity.openBook(item.getName(), item.getPath());
		}
	}
}
