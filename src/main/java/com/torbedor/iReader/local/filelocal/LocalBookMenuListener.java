package com.torbedor.iReader.local.filelocal;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.MenuUtil;

import event.OnEventListener;
import fileitem.BookTypeResolver;
import listener.MenuSelectListener;

import java.util.ArrayList;

/**
 * The bottom bars of the page shown: select all (or, with all selected, none), delete the chosen
 * books (after the user confirms), add the chosen ones to the shelf.
 */
class LocalBookMenuListener implements MenuSelectListener {

	private final ActivityLocalBook activity;

	LocalBookMenuListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelect(MenuItem item) {
		if (activity.pageTab == 0)
			onIndexPage(item.action);
		else
			onFilePage(item.action);
	}

	private void onIndexPage(int action) {
		switch (action) {
		case MenuUtil.BAR_SELECT_ALL:
			if (activity.selectedFileCount == activity.indexAdapter.getSelectableCount())
				activity.indexAdapter.unselectAll();
			else
				activity.indexAdapter.selectAll();
			break;
		case MenuUtil.BAR_DELETE:
			final ArrayList chosen = activity.indexAdapter.getSelectedFiles();
			confirmDelete(chosen.size(), new Runnable() {
				public void run() {
					activity.deleteIndexItems(chosen);
				}
			});
			break;
		case MenuUtil.BAR_ADD2SHELF:
			activity.addIndexItemsToShelf(activity.indexAdapter.getSelectedFiles(), true);
			break;
		default:
			break;
		}
	}

	private void onFilePage(int action) {
		switch (action) {
		case MenuUtil.BAR_SELECT_ALL:
			if (activity.selectedBookCount == activity.bookAdapter.getSelectableCount())
				activity.bookAdapter.unselectAll();
			else
				activity.bookAdapter.selectAll();
			break;
		case MenuUtil.BAR_DELETE:
			final ArrayList<BookTypeResolver> files = checkedFiles();
			confirmDelete(files.size(), new Runnable() {
				public void run() {
					activity.deleteFileItems(files);
				}
			});
			break;
		case MenuUtil.BAR_ADD2SHELF:
			activity.addFileItemsToShelf(checkedFiles(), true);
			break;
		default:
			break;
		}
	}

	private ArrayList<BookTypeResolver> checkedFiles() {
		ArrayList<BookTypeResolver> checked = new ArrayList<BookTypeResolver>();
		if (activity.fileItems != null)
			for (Object item : activity.fileItems)
				if (((BookTypeResolver) item).checked)
					checked.add((BookTypeResolver) item);
		return checked;
	}

	/** Asks whether the count books go from storage; the first button deletes them. */
	private static void confirmDelete(int count, final Runnable delete) {
		if (count == 0)
			return;
		APP.showButtonDialog(APP.getString(R.string.tanks_tip),
				APP.getAppResources().getString(R.string.local_delete_file_confirm, count), 0, new OnEventListener() {
					public void onEvent(int which, Object data1, Object data2, int data3) {
						if (which == 1)
							delete.run();
					}
				}, null);
	}
}
