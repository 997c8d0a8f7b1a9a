package com.torbedor.iReader.Slide;

import com.torbedor.iReader.point.PointInfo;
import com.torbedor.iReader.point.PointListener;

/**
 * A red dot changed: the menu's dots are shown again, and the menu's listener hears their sum.
 */
class PointObserver implements PointListener {

    final UISlideMenu menu;

    PointObserver(UISlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onPointChanged(PointInfo info) {
        menu.refreshAccountPoint();
        menu.updateMessagePoint();
        if (menu.pointListener != null)
            menu.pointListener.onPointChanged(menu.countRedPoints());
    }
}
