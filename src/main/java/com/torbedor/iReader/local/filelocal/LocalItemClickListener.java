package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import fileitem.BookTypeResolver;

/**
 * A tap in the folder browser: a folder opens (a storage root becomes the root of the paths shown),
 * a book opens in its reader.
 */
class LocalItemClickListener implements AdapterView.OnItemClickListener {

	final LocalBookFragment fragment;

	LocalItemClickListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookTypeResolver file = fragment.localAdapter.getItem(position);
		fragment.currentLocalFile = file;
		if (!file.isDirectory()) {
			fragment.pendingLocalRefresh = true;
			fragment.openBook(file);
			return;
		}
		if (file.isRootEntry()) {
			fragment.rootPath = file.getPath();
		}
		fragment.pathState.path = file.getPath();
		fragment.pathState.displayPath = FilePathUtil.getRelativePath(fragment.rootPath, file.getPath());
		fragment.pathState.isRoot = false;
		fragment.scanPath(false);
	}
}
