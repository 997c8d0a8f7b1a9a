package com.torbedor.iReader.online.ui;

import android.view.View;

import com.torbedor.iReader.app.URL;

/** The search icon: the store's search page over the store page. */
class SearchClickListener implements View.OnClickListener {
    private final ActivityOnline activity;

    SearchClickListener(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.coverController.openUrl(URL.appendURLParam("http://bookstore.example/zybook3/app/app.php?ca=Search.Index"));
    }
}
