package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.IndexedFile;

import java.util.ArrayList;

/** Books the search added to the shelf are marked in the list of all books, as SearchFileListRunnable does. */
class SearchIndexListRunnable extends SearchFileListRunnable {

	SearchIndexListRunnable(ActivityLocalBook activity, ArrayList<IndexedFile> items) {
		super(activity, items);
	}
}
