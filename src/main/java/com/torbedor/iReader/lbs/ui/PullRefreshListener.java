package com.torbedor.iReader.lbs.ui;

import com.torbedor.iReader.PullToRefresh.PullToRefreshBase;

/** Pulling the nearby page down locates the device again, and the page loads for the new fix. */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final LBS_BookPage_Activity activity;

    PullRefreshListener(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        activity.startLocating();
    }
}
