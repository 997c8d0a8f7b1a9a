package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.ui.MenuUtil;

import dialog.ItemMenuDialog;
import listener.ClickListener;

import java.util.ArrayList;

/** The menu of one book (of the scanned list, or of a folder): add it to the shelf, rename or delete it. */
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
		ArrayList chosen = new ArrayList();
		chosen.add(isIndex ? activity.currentIndexItem : activity.currentFileItem);
		switch (item.action) {
		case MenuUtil.ITEM_ADD2SHELF:
			if (isIndex)
				activity.addCurrentIndexToShelf();
			else
				activity.addCurrentFileToShelf();
			break;
		case MenuUtil.ITEM_RENAME:
			if (isIndex)
				activity.renameIndexItem(activity.currentIndexItem.name, activity.currentIndexItem.path);
			else
				activity.renameFileItem(activity.currentFileItem.getName(), activity.currentFileItem.getPath());
			break;
		case MenuUtil.ITEM_DELETE:
			if (isIndex)
				activity.deleteIndexItems(chosen);
			else
				activity.deleteFileItems(chosen);
			break;
		default:
			break;
		}
	}
}
