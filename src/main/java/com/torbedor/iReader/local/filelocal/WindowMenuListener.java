package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.ui.IMenu;

import listener.ClickListener;

/**
 * The bottom menu: refresh scans storage again and lists the folder again; a sort (its action is
 * the sort type: 1 name, 2 time, 3 size) is kept as "fileSortType" and the folder listed in that
 * order.
 */
class WindowMenuListener implements ClickListener {

	private final ActivityLocalBook activity;

	WindowMenuListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		MenuItem item = (MenuItem) view.getTag();
		activity.getWindowControl().dismiss(900000000);
		if (item.action == IMenu.MENU_LOCAL_REFRESH)
			activity.showEmptyIndex();
		else
			SPHelper.getInstance().setInt("fileSortType", item.action);
		if (activity.pathState.isRoot)
			activity.loadFileItems();
		else
			activity.loadCurrentPath(true);
	}
}
