package com.torbedor.iReader.local.filelocal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.MenuUtil;

import dialog.ItemMenuDialog;
import event.OnEventListener;
import listener.ClickListener;

import java.util.ArrayList;

/**
 * The menu of one book (of the scanned list, or of a folder): add it to the shelf, rename it (the
 * new name is asked for) or delete it (after the user confirms).
 */
class ItemMenuClickListener implements ClickListener {

	private final ActivityLocalBook activity;
	private final ItemMenuDialog dialog;
	private final boolean isIndex;

	ItemMenuClickListener(ActivityLocalBook activity, ItemMenuDialog dialog, boolean isIndex) {
		this.activity = activity;
		this.dialog = dialog;
		this.isIndex = isIndex;
	}

	@Override
	public void onClick(View view) {
		MenuItem item = (MenuItem) view.getTag();
		dialog.dismiss();
		final String path = isIndex ? activity.currentIndexItem.path : activity.currentFileItem.getPath();
		switch (item.action) {
		case MenuUtil.ITEM_ADD2SHELF:
			if (isIndex)
				activity.addCurrentIndexToShelf();
			else
				activity.addCurrentFileToShelf();
			break;
		case MenuUtil.ITEM_RENAME:
			final EditText edit = new EditText(activity);
			edit.setId(R.id.local_rename_edit);
			new AlertDialog.Builder(activity).setTitle(R.string.local_item_rename).setView(edit)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							if (isIndex)
								activity.renameIndexItem(edit.getText().toString(), path);
							else
								activity.renameFileItem(edit.getText().toString(), path);
						}
					}).show();
			break;
		case MenuUtil.ITEM_DELETE:
			final ArrayList chosen = new ArrayList();
			chosen.add(isIndex ? activity.currentIndexItem : activity.currentFileItem);
			APP.showButtonDialog(APP.getString(R.string.tanks_tip),
					APP.getAppResources().getString(R.string.local_delete_file_confirm, 1), 0, new OnEventListener() {
						@Override
						public void onEvent(int which, Object data1, Object data2, int data3) {
							if (which != 1)
								return;
							if (isIndex)
								activity.deleteIndexItems(chosen);
							else
								activity.deleteFileItems(chosen);
						}
					}, null);
			break;
		default:
			break;
		}
	}
}
