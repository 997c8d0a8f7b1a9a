/*
 * Reacts to touches on the window's pen surface. When a pointer goes down, the menu is hidden,
 * buttons are disabled and the setting panels are hidden. When the gesture ends or is cancelled,
 * the buttons are enabled again.
 */
package com.torbedor.iReader.idea;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.engine.SpenTouchListener;

class WindowTouchListener implements SpenTouchListener {
    final WindowImageIdea window;

    WindowTouchListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Cases 0 and 5 are ACTION_DOWN and ACTION_POINTER_DOWN; cases 1 and 3 are ACTION_UP
            // and ACTION_CANCEL.
            case 0:
            case 5:
                this.window.animateMenu(false);
                this.window.enableButton(false);
                this.window.hideSettingPanels();
                break;
            case 1:
            case 3:
                this.window.enableButton(true);
                break;
        }
        // The event is never consumed here.
        return false;
    }
}
