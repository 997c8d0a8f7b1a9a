package com.torbedor.iReader.Slide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows new side-menu data in the menu: its rows, and the rows by id for their titles.
 */
class SlideDataObserver implements SlideDataListener {

    final UISlideMenu menu;

    SlideDataObserver(UISlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onMenuDataChanged(ArrayList<SlideMenuGroup> groups) {
        HashMap<String, SlideMenuItem> map = new HashMap<String, SlideMenuItem>();
        for (SlideMenuGroup group : groups)
            for (SlideMenuItem item : group)
                map.put(item.id, item);
        menu.setMenuData(groups);
        menu.setMenuDataMap(map);
        menu.updateMessagePoint();
    }
}
