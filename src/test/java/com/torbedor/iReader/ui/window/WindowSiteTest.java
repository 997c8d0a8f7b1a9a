package com.torbedor.iReader.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * WindowSite through a screen's window control: shown at its rectangle, a tap on its view goes
 * to the click listener, the control dismisses it, and a tap outside closes it after its fade.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowSiteTest {

    private static final int ID = 900000000;

    @Test
    public void showTapAndDismiss() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        WindowControl control = activity.getWindowControl();
        final int[] clicks = {0};
        WindowSite site = newSite(activity, clicks);

        control.show(ID, site);
        shadowOf(Looper.getMainLooper()).idle();
        TextView target = (TextView) site.getChildAt(0);
        assertSame(site, target.getParent());
        assertEquals(40, target.getLeft());
        assertEquals(60, target.getTop());
        assertEquals(100, target.getWidth());

        tap(site, 90, 110);
        assertEquals(1, clicks[0]);
        assertTrue(control.isShowing(ID));

        control.dismiss(ID);
        assertNull(site.getParent());

        WindowSite again = newSite(activity, clicks);
        control.show(ID, again);
        shadowOf(Looper.getMainLooper()).idle();
        tap(again, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(again.getParent());
        assertFalse(control.isShowing(ID));
        assertTrue(control.canShow());
        assertEquals(1, clicks[0]);
    }

    private static WindowSite newSite(ActivityBase activity, final int[] clicks) {
        WindowSite site = new WindowSite(activity.getApplicationContext(), 40, 60, 100, 100);
        site.setPivot(0.5f, 0.5f);
        site.setTarget(new TextView(activity));
        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        return site;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
