package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import fileitem.BookTypeResolver;

import java.io.File;

/** A book of ActivityLocalBook was renamed: both of its lists show the new name. */
class RenameIndexCallback implements FileIndexManager.RenameListener {

	final ActivityLocalBook activity;

	RenameIndexCallback(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onRenamed(IndexedFile file, String oldPath) {
		replace(activity, oldPath, file);
	}

	/** The entries of oldPath in the screen's two lists take the renamed file's path and name. */
	static void replace(ActivityLocalBook activity, String oldPath, IndexedFile file) {
		if (activity.indexItems != null)
			for (Object item : activity.indexItems) {
				IndexedFile old = (IndexedFile) item;
				if (oldPath.equals(old.path)) {
					old.path = file.path;
					old.name = file.name;
					old.upperCaseKey = file.upperCaseKey;
					old.initials = file.initials;
				}
			}
		if (activity.fileItems != null)
			for (int i = 0; i < activity.fileItems.size(); i++) {
				BookTypeResolver old = (BookTypeResolver) activity.fileItems.get(i);
				if (oldPath.equals(old.getPath())) {
					BookTypeResolver renamed = new BookTypeResolver(new File(file.path));
					renamed.inShelf = old.inShelf;
					activity.fileItems.set(i, renamed);
				}
			}
		activity.indexAdapter.notifyDataSetChanged();
		activity.bookAdapter.notifyDataSetChanged();
	}
}
