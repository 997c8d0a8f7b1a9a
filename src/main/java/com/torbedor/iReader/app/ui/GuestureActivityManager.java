package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts an activity's content into a GuestureLayout, so that a swipe from the edge closes it: the
 * content is moved into the layout once the activity has set it up (onPostCreate).
 */
public class GuestureActivityManager {
    private final Activity activity;
    private GuestureLayout layout;

    public GuestureActivityManager(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        layout = new GuestureLayout(activity);
    }

    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (layout == null || layout.getParent() != null || decor.getChildCount() == 0)
            return;
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout);
    }

    public View findViewById(int id) {
        return layout == null ? null : layout.findViewById(id);
    }

    public GuestureLayout getGuestureLayout() {
        return layout;
    }
}
