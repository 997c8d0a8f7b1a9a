package com.torbedor.iReader.Platform.Share;

import android.support.v4.view.ViewPager;

/** A swiped-to card style lights its tab. */
class SharePageChangeListener implements ViewPager.OnPageChangeListener {
    final ShareDialog dialog;

    SharePageChangeListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageSelected(int position) {
        dialog.tabView.select(position % 4);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
