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
}
