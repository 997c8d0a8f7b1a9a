package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

import com.nortetec.smagazine.R;

/** The reader's menus. */
public class MenuUtil
{
	/** The About screen's options; the actions are those ActivityAbout switches on. */
	public static ArrayList<MenuItem> getMenuItems()
	{
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		items.add(new MenuItem(APP.getString(R.string.menu_clean_cache), 1));
		items.add(new MenuItem(APP.getString(R.string.setting_soft_backUp), 2));
		items.add(new MenuItem(APP.getString(R.string.setting_soft_recovery), 3));
		items.add(new MenuItem(APP.getString(R.string.menu_reset), 4));
		return items;
	}

	/** The PDF chapter list's tabs: chapters (0) and bookmarks (1). */
	public static ArrayList<MenuItem> getTabs()
	{
		ArrayList<MenuItem> tabs = new ArrayList<MenuItem>();
		tabs.add(new MenuItem(APP.getString(R.string.read_chap), 0));
		tabs.add(new MenuItem(APP.getString(R.string.pdf_bookmarks), 1));
		return tabs;
	}

	/** The zoom panel's levels; each item's action is its level in percent. */
	public static ArrayList<MenuItem> getZoomItems()
	{
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		for (int percent : new int[] {100, 150, 200, 300})
			items.add(new MenuItem(percent + "%", percent));
		return items;
	}

    /** The height of the title bar of the screen shown (the shelf sets it). */
    public static int titleBarHeight;

	/** The actions of the import screen's bars (ActivityLocalBook) and of its per-book menu. */
	public static final int BAR_DELETE = 2;
	public static final int BAR_SELECT_ALL = 3;
	public static final int BAR_ADD2SHELF = 4;
	public static final int ITEM_ADD2SHELF = 1;
	public static final int ITEM_RENAME = 2;
	public static final int ITEM_DELETE = 3;

	/** The import screen's tabs: all books (0) and the folders (1). */
	public static ArrayList<MenuItem> getLocalTabs()
	{
		ArrayList<MenuItem> tabs = new ArrayList<MenuItem>();
		tabs.add(new MenuItem(APP.getString(R.string.local_tab_all_books), 0));
		tabs.add(new MenuItem(APP.getString(R.string.local_tab_folders), 1));
		return tabs;
	}

	/** The import screen's bar: delete the chosen books, select all. */
	public static ArrayList<MenuItem> getImportBarItems()
	{
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		items.add(new MenuItem(APP.getString(R.string.local_item_delete), BAR_DELETE));
		items.add(new MenuItem(APP.getString(R.string.public_select_all), BAR_SELECT_ALL));
		return items;
	}

	/** The import screen's "add to shelf" bar, with the count of the chosen books. */
	public static ArrayList<MenuItem> getAdd2ShelfBarItems()
	{
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		items.add(new MenuItem(formatCount(APP.getString(R.string.file_add2shelf), 0), BAR_ADD2SHELF));
		return items;
	}

	/** A title with a count in it (its %d). */
	public static String formatCount(String title, int count)
	{
		return String.format(title, count);
	}

	/** The menu of one book: add to shelf (left out when it is there already), rename, delete. */
	public static ArrayList<MenuItem> getItemMenuItems(boolean inShelf)
	{
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		if (!inShelf)
			items.add(new MenuItem(APP.getString(R.string.local_item_addshelf), ITEM_ADD2SHELF));
		items.add(new MenuItem(APP.getString(R.string.local_item_rename), ITEM_RENAME));
		items.add(new MenuItem(APP.getString(R.string.local_item_delete), ITEM_DELETE));
		return items;
	}
}
