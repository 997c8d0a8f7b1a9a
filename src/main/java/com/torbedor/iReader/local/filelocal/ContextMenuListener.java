package com.torbedor.iReader.local.filelocal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.local.fileindex.IndexPopupMenu;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import event.OnEventListener;
import fileitem.BookTypeResolver;

import java.util.ArrayList;

/**
 * The pop-up menu of a book pressed long, in the all-books list (isRecent) or the folder browser:
 * add it to the shelf, rename it (asking for the name) or delete it (once confirmed).
 */
class ContextMenuListener implements IndexPopupMenu.OnMenuItemClickListener {

	final LocalBookFragment fragment;
	final boolean isRecent;

	ContextMenuListener(LocalBookFragment fragment, boolean isRecent) {
		this.fragment = fragment;
		this.isRecent = isRecent;
	}

	@Override
	public void onMenuItemClick(MenuItem item) {
		switch (item.action) {
		case IMenu.MENU_LOCAL_ADD_SHELF:
			if (isRecent) {
				fragment.importCurrentIndexItem();
			} else {
				fragment.importCurrentLocalFile();
			}
			break;
		case IMenu.MENU_LOCAL_RENAME:
			final String path = isRecent ? fragment.currentIndexItem.path : fragment.currentLocalFile.getPath();
			final EditText edit = new EditText(fragment.getActivity());
			edit.setId(R.id.local_rename_edit);
			new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.local_item_rename).setView(edit)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isRecent) {
								fragment.importIndexByName(edit.getText().toString(), path);
							} else {
								fragment.importLocalByName(edit.getText().toString(), path);
							}
						}
					}).show();
			break;
		case IMenu.MENU_LOCAL_DELETE:
			APP.showButtonDialog(APP.getString(R.string.tanks_tip),
					APP.getAppResources().getString(R.string.local_delete_file_confirm, 1), 0, new OnEventListener() {
						@Override
						public void onEvent(int which, Object data1, Object data2, int data3) {
							if (which != 1) {
								return;
							}
							if (isRecent) {
								ArrayList<IndexedFile> files = new ArrayList<IndexedFile>();
								files.add(fragment.currentIndexItem);
								fragment.deleteLocalBooks(files);
							} else {
								ArrayList<BookTypeResolver> files = new ArrayList<BookTypeResolver>();
								files.add(fragment.currentLocalFile);
								fragment.deleteIndexBooks(files);
							}
						}
					}, null);
			break;
		default:
			break;
		}
	}
}
