package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.torbedor.iReader.local.fileindex.FileScanner;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import java.util.ArrayList;

/** The scan of storage ended: the "all books" page lists what it found, or says there are none. */
class FileLocalCallback implements FileScanner.Listener {

	private final ActivityLocalBook activity;

	FileLocalCallback(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onScanFinished(ArrayList<IndexedFile> files) {
		activity.indexItems = files;
		activity.indexAdapter.setData(files);
		activity.loadingText.setVisibility(View.INVISIBLE);
		activity.emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		activity.indexListView.setVisibility(files.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		activity.selectedFileCount = 0;
		activity.refreshSelectBar();
		activity.updateBottomBar();
	}
}
