package com.torbedor.iReader.local.filelocal;

import android.text.Html;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import fileitem.BookTypeResolver;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Books going to the shelf from ActivityLocalBook: the adding tip shows meanwhile; then the books
 * added are marked (and unchecked) in both of its lists and the added tip tells how many.
 */
class IndexImportCallback implements FileIndexManager.SearchCallback {

	final ActivityLocalBook activity;

	IndexImportCallback(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchStart() {
		activity.handler.post(new Runnable() {
			public void run() {
				activity.showProgressDialog(APP.getString(R.string.add_book_shelf));
			}
		});
	}

	@Override
	public void onSearchResult(final ArrayList<IndexedFile> filesFound, final int total) {
		activity.handler.post(new Runnable() {
			public void run() {
				markInShelf(activity, filesFound);
				activity.dismissProgressDialog();
				APP.showToast(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), total)));
			}
		});
	}

	/** Marks the books added as on the shelf, and unchecked, in the screen's two lists. */
	static void markInShelf(ActivityLocalBook activity, ArrayList<IndexedFile> added) {
		HashSet<String> paths = new HashSet<String>();
		for (IndexedFile file : added)
			paths.add(file.path);
		if (activity.indexItems != null)
			for (Object item : activity.indexItems) {
				IndexedFile file = (IndexedFile) item;
				if (paths.contains(file.path)) {
					file.inShelf = true;
					file.checked = false;
				}
			}
		if (activity.fileItems != null)
			for (Object item : activity.fileItems) {
				BookTypeResolver file = (BookTypeResolver) item;
				if (paths.contains(file.getPath())) {
					file.inShelf = true;
					file.checked = false;
				}
			}
		activity.indexAdapter.decreaseSelected(0);
		activity.bookAdapter.decreaseSelected(0);
	}
}
