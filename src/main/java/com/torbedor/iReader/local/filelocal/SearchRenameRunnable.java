package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.IndexedFile;

import java.io.File;

/** A book renamed in the search shows its new name in both lists. */
class SearchRenameRunnable implements Runnable {

	private final ActivityLocalBook activity;
	private final String srcPath;
	private final String destPath;

	SearchRenameRunnable(ActivityLocalBook activity, String srcPath, String destPath) {
		this.activity = activity;
		this.srcPath = srcPath;
		this.destPath = destPath;
	}

	@Override
	public void run() {
		IndexedFile renamed = new IndexedFile(new File(destPath));
		if (activity.indexItems != null && activity.indexItems.contains(renamed))
			renamed = (IndexedFile) activity.indexItems.get(activity.indexItems.indexOf(renamed));
		RenameIndexCallback.replace(activity, srcPath, renamed);
	}
}
