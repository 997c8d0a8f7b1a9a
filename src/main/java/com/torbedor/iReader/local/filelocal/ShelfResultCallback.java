package com.torbedor.iReader.local.filelocal;

import android.text.Html;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import fileitem.BookTypeResolver;

import java.util.ArrayList;

/**
 * LocalBookFragment's books went to the shelf, were deleted or renamed (on a worker thread): on
 * the main thread the progress closes, both lists show the change and the selection is counted
 * again; a toast tells how many books were added.
 */
class ShelfResultCallback implements FileIndexManager.SearchCallback, FileIndexManager.DeleteCallback,
		FileIndexManager.RenameListener {

	final LocalBookFragment fragment;

	ShelfResultCallback(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSearchStart() {
		showProgress(R.string.add_book_shelf);
	}

	@Override
	public void onDeleteStart() {
		showProgress(R.string.delete_book);
	}

	private void showProgress(final int message) {
		fragment.getHandler().post(new Runnable() {
			@Override
			public void run() {
				fragment.progressDialog.showDialog(APP.getString(message), null);
			}
		});
	}

	@Override
	public void onSearchResult(final ArrayList<IndexedFile> filesFound, final int total) {
		fragment.getHandler().post(new Runnable() {
			@Override
			public void run() {
				for (IndexedFile added : filesFound)
					markInShelf(added.path);
				APP.showToast(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), total)));
				refresh();
			}
		});
	}

	@Override
	public void onDeleteResult(final ArrayList<IndexedFile> deletedFiles, int total) {
		fragment.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (fragment.allIndexBooks != null)
					fragment.allIndexBooks.removeAll(deletedFiles);
				if (fragment.searchResults != null)
					fragment.searchResults.removeAll(deletedFiles);
				APP.showToast(R.string.delete_book_success);
				refresh();
			}
		});
	}

	@Override
	public void onRenamed(IndexedFile file, String oldPath) {
		refresh();
	}

	/** The book at path is on the shelf now, in both lists. */
	private void markInShelf(String path) {
		if (fragment.allIndexBooks != null)
			for (IndexedFile file : fragment.allIndexBooks)
				if (path.equals(file.path)) {
					file.inShelf = true;
					file.checked = false;
				}
		if (fragment.allLocalFiles != null)
			for (BookTypeResolver file : fragment.allLocalFiles)
				if (path.equals(file.getPath())) {
					file.inShelf = true;
					file.checked = false;
				}
	}

	private void refresh() {
		fragment.progressDialog.dismissDialog();
		fragment.indexAdapter.setData(fragment.allIndexBooks);
		fragment.localAdapter.decreaseSelected(0);
		if (fragment.searchAdapter != null)
			fragment.searchAdapter.setData(fragment.searchResults);
		fragment.refreshSelectionState();
	}
}
