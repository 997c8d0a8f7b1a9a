package com.torbedor.iReader.lbs.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import nearby.LbsBook;

/** A long press on a book link of the nearby page (its bid parameter) asks for that book. */
class AvatarCallback implements View.OnLongClickListener {
    private final LBS_BookPage_Activity activity;

    AvatarCallback(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View view) {
        WebView.HitTestResult hit = ((WebView) view).getHitTestResult();
        String link = hit == null ? null : hit.getExtra();
        String bid = link == null ? null : Uri.parse(link).getQueryParameter("bid");
        if (bid == null || !bid.matches("\\d+"))
            return false;
        LbsBook book = new LbsBook();
        book.bookId = Integer.parseInt(bid);
        String name = Uri.parse(link).getQueryParameter("name");
        book.name = name == null ? "" : name;
        activity.bookInfo = book;
        activity.processBookInfo(book);
        return true;
    }
}
