package com.torbedor.iReader.Slide;

import java.util.ArrayList;

/**
 * Hears that new side-menu data came (FileUtil).
 */
public interface SlideDataListener {
    void onMenuDataChanged(ArrayList<SlideMenuGroup> groups);
}
