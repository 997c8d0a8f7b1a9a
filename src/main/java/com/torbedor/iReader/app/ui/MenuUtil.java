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

    /** The height of the title bar of the screen shown (the shelf sets it). */
    public static int titleBarHeight;
}
