package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

/**
 * An order chosen in the sort menu (list mode = index + 1: name, time, size): the folder browser
 * lists its folder again in it (kept in fileSortType), the all-books list is sorted (kept by the
 * presenter).
 */
class SortMenuItemListener implements ListMenu.OnItemSelectedListener {

	final LocalBookFragment fragment;

	SortMenuItemListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(int index) {
		final int mode = index + 1;
		if (fragment.tabIndex == 1) {
			SPHelper.getInstance().setInt("fileSortType", mode);
			if (fragment.pathState.isRoot) {
				fragment.loadScanDirs();
			} else {
				fragment.scanPath(false);
			}
		} else {
			fragment.getPresenter().setSortType(mode);
			fragment.indexListView.setListMode(mode);
			if (fragment.allIndexBooks != null) {
				Collections.sort(fragment.allIndexBooks, new Comparator<IndexedFile>() {
					@Override
					public int compare(IndexedFile a, IndexedFile b) {
						File fa = new File(a.path);
						File fb = new File(b.path);
						return mode == 2 ? Long.compare(fb.lastModified(), fa.lastModified())
								: mode == 3 ? Long.compare(fb.length(), fa.length()) : a.upperCaseKey.compareTo(b.upperCaseKey);
					}
				});
				fragment.indexAdapter.setData(fragment.allIndexBooks);
			}
		}
		fragment.dismissSortMenu();
	}
}
