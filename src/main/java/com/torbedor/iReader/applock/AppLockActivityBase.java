package com.torbedor.iReader.applock;

import android.view.MotionEvent;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Base of the app-lock screens. While lock input is off (the forgot-pattern countdown), touches
 * reach no view.
 */
public abstract class AppLockActivityBase extends ActivityBase {
    private boolean lockInputEnabled = true;

    public void setLockInputEnabled(boolean enabled) {
        lockInputEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!lockInputEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
