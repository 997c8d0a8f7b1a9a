package com.torbedor.iReader.lbs.ui;

import android.content.Intent;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityOnline;

import dialog.CustomDialog;
import nearby.LbsBook;

/** The book detail's buttons: "get it" (index 1) opens the book's store page. */
class SlideMenuItem implements CustomDialog.ButtonListener {
    private final LBS_BookPage_Activity activity;
    private final LbsBook book;

    SlideMenuItem(LBS_BookPage_Activity activity, LbsBook book) {
        this.activity = activity;
        this.book = book;
    }

    public void onButtonClick(int index) {
        if (index != 1)
            return;
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", URL.appendURLParam("http://ah2.reader.example/book3/app/app.php?ca=BaiduLbs.Book&bid=" + book.bookId));
        activity.startActivity(intent);
    }
}
