package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.IndexedFile;

import java.util.ArrayList;

/** Books the search added to the shelf are marked in the list of all books. */
class SearchIndexListRunnable implements Runnable {

	private final ActivityLocalBook activity;
	private final ArrayList<IndexedFile> items;

	SearchIndexListRunnable(ActivityLocalBook activity, ArrayList<IndexedFile> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		IndexImportCallback.markInShelf(activity, items);
	}
}
