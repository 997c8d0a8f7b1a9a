package com.torbedor.iReader.ui.fragment.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * The fragments of a reader screen, each started over the one before it (on the back stack).
 */
public class CoverFragmentManager {

    private final FragmentActivity activity;

    public CoverFragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void startFragment(BaseFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    /** Closes the fragment; the screen closes with its last fragment. */
    public void finishFragment(BaseFragment fragment) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() <= 1) {
            activity.finish();
            return;
        }
        manager.beginTransaction().remove(fragment).commit();
        manager.popBackStack();
    }

    /** Puts to in the place of from, the top fragment (back then leaves to for what was under from). */
    public void replaceFragment(BaseFragment from, BaseFragment to) {
        activity.getSupportFragmentManager().popBackStack();
        startFragment(to);
    }

    private boolean guestureEnabled = true;

    /**
     * Whether a swipe may close the top fragment. The fragments here close by the back key and
     * the title bar's back button only, so the setting is only kept.
     */
    public void setGuestureEnable(boolean enabled) {
        guestureEnabled = enabled;
    }
}
