package com.torbedor.iReader.app.ui;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.View.box.MenuItem;

import java.util.ArrayList;

/**
 * The items of the reader's bottom menus (WindowMenu), each with its action.
 */
public class IMenu {

	public static final int MENU_LOCAL_SORT_NAME = 1;
	public static final int MENU_LOCAL_SORT_TIME = 2;
	public static final int MENU_LOCAL_SORT_SIZE = 3;
	public static final int MENU_LOCAL_REFRESH = 4;

	/** The local file list's menu: sort by name, time or size, and refresh; the actions are the sort types. */
	public static ArrayList<MenuItem> initLoaclMenu() {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		items.add(new MenuItem(APP.getString(R.string.local_menu_sort_name), MENU_LOCAL_SORT_NAME));
		items.add(new MenuItem(APP.getString(R.string.local_menu_sort_time), MENU_LOCAL_SORT_TIME));
		items.add(new MenuItem(APP.getString(R.string.local_menu_sort_size), MENU_LOCAL_SORT_SIZE));
		items.add(new MenuItem(APP.getString(R.string.local_menu_refresh), MENU_LOCAL_REFRESH));
		return items;
	}

	public static final int MENU_LOCAL_ADD_SHELF = 5;
	public static final int MENU_LOCAL_RENAME = 6;
	public static final int MENU_LOCAL_DELETE = 7;

	/** A local book's pop-up menu: add to the shelf (when it is not there yet), rename, delete. */
	public static ArrayList<MenuItem> initLocalBookMenu(boolean inShelf) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		if (!inShelf)
			items.add(new MenuItem(APP.getString(R.string.local_item_addshelf), MENU_LOCAL_ADD_SHELF));
		items.add(new MenuItem(APP.getString(R.string.local_item_rename), MENU_LOCAL_RENAME));
		items.add(new MenuItem(APP.getString(R.string.local_item_delete), MENU_LOCAL_DELETE));
		return items;
	}
}
