package com.torbedor.iReader.local.filelocal;

/** Scrolling the scanned books closes the bottom menu, as FileListScrollListener does. */
class IndexScrollListener extends FileListScrollListener {

	IndexScrollListener(ActivityLocalBook activity) {
		super(activity);
	}
}
