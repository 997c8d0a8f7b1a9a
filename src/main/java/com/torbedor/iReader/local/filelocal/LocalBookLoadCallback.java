package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.read.ui.BookOpener;

import fileitem.BookTypeResolver;
import filelist.ScanProgressListener;

import java.util.ArrayList;

/**
 * A folder of ActivityLocalBook was listed: the list is shown in the kept order (by name: by
 * spelling, with letter groups) and the bars count again.
 */
class LocalBookLoadCallback implements ScanProgressListener {

	private final ActivityLocalBook activity;

	LocalBookLoadCallback(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onScanProgress(int count) {
	}

	@Override
	public void onScanFinished(ArrayList<BookTypeResolver> files) {
		if (files == null)
			return;
		int sortType = SPHelper.getInstance().getInt("fileSortType", 1);
		if (sortType == 1)
			BookOpener.getInstance().sortBySpell(files);
		activity.fileItems = files;
		activity.bookAdapter.setData(files);
		activity.fileListView.setListMode(sortType);
		activity.updateBottomBar();
	}
}
