package com.torbedor.iReader.app.ui;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

/**
 * The items of the reading screens' small menus: the chapter list's tabs, and the zoom panel's
 * levels (each item's action is the level in percent).
 */
public class MenuUtil {

    public static ArrayList<MenuItem> getTabs() {
        ArrayList<MenuItem> tabs = new ArrayList<MenuItem>();
        tabs.add(new MenuItem(APP.getString(R.string.read_chap), 0));
        tabs.add(new MenuItem(APP.getString(R.string.pdf_bookmarks), 1));
        return tabs;
    }

    public static ArrayList<MenuItem> getZoomItems() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        for (int percent : new int[] {100, 150, 200, 300})
            items.add(new MenuItem(percent + "%", percent));
        return items;
    }
}
