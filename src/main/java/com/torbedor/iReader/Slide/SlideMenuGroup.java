package com.torbedor.iReader.Slide;

import java.util.ArrayList;

/**
 * A group of side-menu rows, shown together.
 */
public class SlideMenuGroup extends ArrayList<SlideMenuItem> {

    public SlideMenuItem getItem(int index) {
        return get(index);
    }
}
