/*
 * Reacts to touches on the pen surface. When a pointer goes down, the menu is hidden, buttons are
 * disabled and the settings views are checked for hiding. When the gesture ends or is cancelled,
 * the buttons are enabled again.
 */
package com.torbedor.iReader.idea;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.engine.SpenTouchListener;

class ImageIdeaTouchListener implements SpenTouchListener {
    final ActivityImageIdea activity;

    ImageIdeaTouchListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Cases 0 and 5 are ACTION_DOWN and ACTION_POINTER_DOWN; cases 1 and 3 below are
            // ACTION_UP and ACTION_CANCEL.
            case 0:
            case 5:
                this.activity.showMenu(false);
                this.activity.enableButton(false);
                this.activity.checkAndHideSettingView();
                break;
            case 1:
            case 3:
                this.activity.enableButton(true);
                break;
        }
        // The event is never consumed here.
        return false;
    }
}
