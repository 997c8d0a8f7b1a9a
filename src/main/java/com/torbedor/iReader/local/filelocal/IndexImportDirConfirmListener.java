package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.IndexedFile;

import event.OnEventListener;

import java.util.ArrayList;

/**
 * The confirmation before scanned books, and the books in folders among them, go to the shelf.
 */
class IndexImportDirConfirmListener implements OnEventListener {

	final LocalBookFragment fragment;
	final ArrayList<IndexedFile> books;
	final boolean reportImport;

	IndexImportDirConfirmListener(LocalBookFragment fragment, ArrayList<IndexedFile> books, boolean reportImport) {
		this.fragment = fragment;
		this.books = books;
		this.reportImport = reportImport;
	}

	@Override
	public void onEvent(int which, Object data1, Object data2, int data3) {
		if (which == 1) {
			fragment.importIndexBooks(books, true, reportImport);
		}
	}
}
