package com.torbedor.iReader.local.filelocal;

import android.content.Context;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/** The sort choices of LocalBookFragment's lists (name, time, size: list mode less one). */
class SortMenu extends ListMenu {

	SortMenu(Context context, int selectedIndex) {
		super(context, selectedIndex);
		setItems(new String[] {APP.getString(R.string.local_menu_sort_name), APP.getString(R.string.local_menu_sort_time),
				APP.getString(R.string.local_menu_sort_size)});
	}
}
