package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.DB.SPHelper;

import fileitem.BookTypeResolver;
import filelist.ScanProgressListener;

import java.util.ArrayList;

/**
 * A folder was listed: the folder browser shows its folders and books.
 */
class ScanResultListener implements ScanProgressListener {

	final LocalBookFragment fragment;

	ScanResultListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScanProgress(int count) {
	}

	@Override
	public void onScanFinished(ArrayList<BookTypeResolver> files) {
		fragment.allLocalFiles = files;
		fragment.localAdapter.setData(files);
		fragment.localListView.setListMode(SPHelper.getInstance().getInt("fileSortType", 2));
		fragment.refreshTabBar();
	}
}
