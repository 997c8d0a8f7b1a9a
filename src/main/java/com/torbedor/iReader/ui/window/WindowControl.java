package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The in-screen windows of one activity (menus, panels, popups), each shown under an id over the
 * activity's content; the last shown is on top and the back key closes it.
 */
public class WindowControl {

    private final Activity activity;
    private final ArrayList<Integer> ids = new ArrayList<Integer>();
    private final ArrayList<View> windows = new ArrayList<View>();

    public WindowControl(Activity activity) {
        this.activity = activity;
    }

    /** Shows the window under id over the content, replacing one already shown under that id. */
    public void show(int id, View window) {
        dismiss(id);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ids.add(id);
        windows.add(window);
    }

    public void dismiss(int id) {
        int index = ids.indexOf(id);
        if (index < 0)
            return;
        View window = windows.remove(index);
        ids.remove(index);
        if (window.getParent() instanceof ViewGroup)
            ((ViewGroup) window.getParent()).removeView(window);
    }

    public boolean isShowing(int id) {
        return ids.contains(id);
    }

    /** True while no window is shown, so a new one may open. */
    public boolean canShow() {
        return ids.isEmpty();
    }

    /** The back key closes the top window; true when it did. */
    public boolean handleKeyEvent(KeyEvent event) {
        if (ids.isEmpty() || event.getKeyCode() != KeyEvent.KEYCODE_BACK)
            return false;
        if (event.getAction() == KeyEvent.ACTION_UP)
            dismiss(ids.get(ids.size() - 1));
        return true;
    }

    /** Takes away the given window wherever it is in the stack (a window that closed itself). */
    public void dismiss(View window) {
        int index = windows.indexOf(window);
        if (index >= 0)
            dismiss(ids.get(index));
    }

    /** The window on top, or null when none (or the top one is no reader window). */
    public AbsWindow getTopWindow() {
        View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        return top instanceof AbsWindow ? (AbsWindow) top : null;
    }

    /** Takes every window away. */
    public void clear() {
        while (!ids.isEmpty())
            dismiss(ids.get(ids.size() - 1));
    }

    /** Whether the top window is still sliding in or out. */
    public boolean isAnimating() {
        View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (top instanceof ViewGroup && ((ViewGroup) top).getChildCount() > 0)
            top = ((ViewGroup) top).getChildAt(0);
        return top != null && top.getAnimation() != null && !top.getAnimation().hasEnded();
    }
}
