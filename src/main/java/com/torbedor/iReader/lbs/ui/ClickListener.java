package com.torbedor.iReader.lbs.ui;

import android.view.View;

import com.nortetec.smagazine.R;

/** The nearby page's title bar: back leaves, the right-hand part opens the menu. */
class ClickListener implements View.OnClickListener {
    private final LBS_BookPage_Activity activity;

    ClickListener(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.public_top_right)
            activity.showOverflowMenu();
        else
            activity.finish();
    }
}
