package com.torbedor.iReader.Platform.Share;

import android.view.View;

import com.torbedor.iReader.local.ui.AdapterViewPager;

import java.util.List;

/** The card pages, one per style (AdapterViewPager). */
class ShareAdapter extends AdapterViewPager {
    ShareAdapter(List<View> pages) {
        super(pages);
    }
}
