package com.torbedor.iReader.lbs.ui;

import nearby.BookInfoListener;
import nearby.LbsBook;

/** A nearby book's details arrived: the page shows them (4002). */
class SlideMenuGroup implements BookInfoListener {
    private final LBS_BookPage_Activity activity;

    SlideMenuGroup(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public void onBookInfo(LbsBook book) {
        activity.handler.obtainMessage(4002, book).sendToTarget();
    }
}
