package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import event.OnEventListener;
import fileitem.BookTypeResolver;

import java.util.ArrayList;

/**
 * The bottom bar of LocalBookFragment, for the list shown (the scanned books or their search
 * results, or the folder browser): add (import) the checked books to the shelf, or in send mode
 * send them; delete them, once confirmed; select all or none.
 */
class BottomNavListener implements View.OnClickListener {

	final LocalBookFragment fragment;

	BottomNavListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		final boolean indexList = fragment.viewPager.getVisibility() != View.VISIBLE || fragment.tabIndex == 0;
		final ArrayList<IndexedFile> checkedIndex = new ArrayList<IndexedFile>();
		final ArrayList<BookTypeResolver> checkedLocal = new ArrayList<BookTypeResolver>();
		ArrayList<IndexedFile> shown = fragment.viewPager.getVisibility() == View.VISIBLE ? fragment.allIndexBooks
				: fragment.searchResults;
		if (indexList && shown != null) {
			for (IndexedFile file : shown)
				if (file.checked && !file.isHeader())
					checkedIndex.add(file);
		} else if (!indexList && fragment.allLocalFiles != null) {
			for (BookTypeResolver file : fragment.allLocalFiles)
				if (file.checked)
					checkedLocal.add(file);
		}
		if (v == fragment.bottomLayout.getImportButton() || v == fragment.bottomLayout.getAddButton()) {
			if (fragment.getPresenter().isWifiSendMode()) {
				fragment.getPresenter().sendFiles(checkedIndex, true);
			} else if (indexList) {
				fragment.importIndexBooksWithDialog(checkedIndex, true);
			} else {
				fragment.importLocalBooksWithDialog(checkedLocal, true);
			}
		} else if (v == fragment.bottomLayout.getDeleteButton()) {
			int count = indexList ? checkedIndex.size() : checkedLocal.size();
			APP.showButtonDialog(APP.getString(R.string.tanks_tip),
					APP.getAppResources().getString(R.string.local_delete_file_confirm, count), 0, new OnEventListener() {
						@Override
						public void onEvent(int which, Object data1, Object data2, int data3) {
							if (which != 1) {
								return;
							}
							if (indexList) {
								fragment.deleteLocalBooks(checkedIndex);
							} else {
								fragment.deleteIndexBooks(checkedLocal);
							}
						}
					}, null);
		} else if (indexList) {
			fragment.toggleSelectAllLocal();
		} else {
			fragment.toggleSelectAllIndex();
		}
	}
}
