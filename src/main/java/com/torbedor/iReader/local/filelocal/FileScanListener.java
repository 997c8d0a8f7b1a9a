package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.torbedor.iReader.local.fileindex.FileScanner;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import java.util.ArrayList;

/**
 * The scan of storage ended: the all-books list shows the books found, or that there are none.
 */
class FileScanListener implements FileScanner.Listener {

	final LocalBookFragment fragment;

	FileScanListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScanFinished(ArrayList<IndexedFile> files) {
		fragment.allIndexBooks = files;
		fragment.indexAdapter.setData(files);
		fragment.loadingView.setVisibility(View.GONE);
		fragment.indexListView.setVisibility(files.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		fragment.emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		fragment.refreshTabBar();
	}
}
