package com.torbedor.iReader.online.ui;

import android.view.View;

/** A top tab loads its page (home, category, rank). */
class TabClickListener implements View.OnClickListener {
    private final ActivityOnline activity;

    TabClickListener(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (v == activity.categoryTab)
            activity.loadNavi(ActivityOnline.NAVI_CATEGORY);
        else if (v == activity.rankTab)
            activity.loadNavi(ActivityOnline.NAVI_RANK);
        else
            activity.loadNavi(ActivityOnline.NAVI_HOMEPAGE);
    }
}
