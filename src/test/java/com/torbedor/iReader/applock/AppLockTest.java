package com.torbedor.iReader.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.Config_General;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app lock as the user meets it: set a pattern, the lock on screen-off, unlock, the forgot-pattern quiz. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private static final String PATTERN = "0,1,2,5";
    private Application app;
    private Config_General config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        config = AccountManager.getInstance().getConfig();
    }

    /** Draws the pattern through the points given (0 to 8, row by row) with touch events, then lifts. */
    static void draw(LocusPassWordView view, int... points) {
        if (view.getWidth() == 0) {
            view.layout(0, 0, 480, 480);
        }
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        float side = Math.min(view.getWidth(), view.getHeight());
        float left = (view.getWidth() - side) / 2, top = (view.getHeight() - side) / 2;
        float[] at = {side * 5 / 24, side / 2, side * 19 / 24};
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < points.length; i++) {
            x = left + at[points[i] % 3];
            y = top + at[points[i] / 3];
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the view's delayed clear (a Timer thread posting back) empty the pattern and turn touch on again. */
    static void waitForClear(LocusPassWordView view) throws Exception {
        java.lang.reflect.Field points = LocusPassWordView.class.getDeclaredField("selectedPoints");
        points.setAccessible(true);
        for (int i = 0; i < 250 && !((java.util.List<?>) points.get(view)).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setPasswordDrawnTwiceIsSavedAndAMismatchStartsOver() throws Exception {
        config.setPassword("");
        ActivitySetPassword set = Robolectric.buildActivity(ActivitySetPassword.class).setup().get();
        LocusPassWordView view = (LocusPassWordView) set.findViewById(R.id.mLocusPassWordView);

        draw(view, 0, 1);
        assertEquals(app.getString(R.string.app_lock_error_remind_not_complete), text(set, R.id.tv_locus_remind));
        waitForClear(view);
        draw(view, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.app_lock_reinput_remind), text(set, R.id.tv_locus_remind));
        waitForClear(view);
        draw(view, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.app_lock_error_remind), text(set, R.id.tv_locus_remind));
        assertEquals("", config.password);
        waitForClear(view);

        draw(view, 0, 1, 2, 5);
        waitForClear(view);
        draw(view, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        assertEquals(PATTERN, config.password);
        config.reload();
        assertEquals(PATTERN, config.password);
    }

    private void setTopTask(String packageName) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.baseActivity = new ComponentName(packageName, packageName + ".Main");
        ActivityManager am = (ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
    }

    private Intent broadcastAndNextStarted(String action) {
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lockComesUpOnScreenOffAndUserPresentOnlyWhenOnAndSet() {
        config.setPassword(PATTERN);
        config.appLock = true;
        setTopTask(app.getPackageName());

        Intent started = broadcastAndNextStarted(Intent.ACTION_SCREEN_OFF);
        assertEquals(ActivityAppLock.class.getName(), started.getComponent().getClassName());
        assertTrue(APP.forceLock);
        Robolectric.buildActivity(ActivityAppLock.class, started).setup();
        assertFalse(APP.lockPending);
        started = broadcastAndNextStarted(Intent.ACTION_USER_PRESENT);
        assertEquals(ActivityAppLock.class.getName(), started.getComponent().getClassName());

        APP.lockPending = false;
        setTopTask("com.other.app");
        assertNull(broadcastAndNextStarted(Intent.ACTION_SCREEN_OFF));
        setTopTask(app.getPackageName());
        config.appLock = false;
        assertNull(broadcastAndNextStarted(Intent.ACTION_SCREEN_OFF));
        config.appLock = true;
        config.setPassword("");
        assertNull(broadcastAndNextStarted(Intent.ACTION_USER_PRESENT));
    }

    @Test
    public void rightPatternUnlocksAndAWrongOneIsRefused() throws Exception {
        config.setPassword(PATTERN);
        ActivityAppLock lock = Robolectric.buildActivity(ActivityAppLock.class).setup().get();
        LocusPassWordView view = (LocusPassWordView) lock.findViewById(R.id.mLocusPassWordView);

        draw(view, 0, 3, 6, 7);
        assertFalse(lock.isFinishing());
        assertEquals(app.getString(R.string.app_lock_error_remind_reinput), text(lock, R.id.tv_locus_remind));
        waitForClear(view);
        draw(view, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    /** Two books on the shelf (the last read first), the lock screen, and its "forgot" opening the quiz. */
    private ActivityForgetPassword openForgetWithTwoBooks(ActivityController<ActivityAppLock> lock) {
        SQLiteDatabase db = DBAdapter.getInstance().getWritableDatabase();
        String[] names = {"\u300a夜航西飞\u300b", "小王子"};
        for (int i = 0; i < names.length; i++) {
            ContentValues book = new ContentValues();
            book.put("name", names[i]);
            book.put("readlasttime", 10 - i);
            db.insert(DBAdapter.TABLE_BOOKS, null, book);
        }
        lock.get().findViewById(R.id.forgetPassword).performClick();
        Intent intent = shadowOf(lock.get()).getNextStartedActivity();
        assertEquals(ActivityForgetPassword.class.getName(), intent.getComponent().getClassName());
        ActivityForgetPassword forget = Robolectric.buildActivity(ActivityForgetPassword.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return forget;
    }

    /** Picks the first cell whose title is (or is not) the one given. */
    private static void pick(ActivityForgetPassword forget, String title, boolean same) {
        GridView grid = (GridView) forget.findViewById(R.id.forget_password_gridview);
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            String text = ((TextView) cell.findViewById(R.id.forget_password_textview)).getText().toString();
            if (text.equals(title) == same) {
                grid.performItemClick(cell, i, i);
                return;
            }
        }
        fail("no cell for " + title);
    }

    @Test
    public void forgotPatternPickingTheShelfBookUnlocksToSetANewPattern() {
        config.setPassword(PATTERN);
        ActivityController<ActivityAppLock> lock = Robolectric.buildActivity(ActivityAppLock.class).setup();
        ActivityForgetPassword forget = openForgetWithTwoBooks(lock);
        assertEquals(app.getString(R.string.app_lock_forget_password_remind1), text(forget, R.id.tv_forget_remind));

        pick(forget, "夜航西飞", true);
        Intent back = shadowOf(forget).getNextStartedActivity();
        assertEquals(ActivityAppLock.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("is_exit", false));
        assertTrue(forget.isFinishing());
        lock.newIntent(back);
        assertTrue(lock.get().isFinishing());
        Intent set = shadowOf(lock.get()).getNextStartedActivity();
        assertEquals(ActivitySetPassword.class.getName(), set.getComponent().getClassName());
    }

    /** The new grid after the countdown holds the next book on the shelf. */
    @Test
    public void forgotPatternAWrongPickStartsTheCountdownThenANewGrid() throws Exception {
        config.setPassword(PATTERN);
        ActivityForgetPassword forget = openForgetWithTwoBooks(Robolectric.buildActivity(ActivityAppLock.class).setup());
        View countdown = forget.findViewById(R.id.ll_forget_password);

        pick(forget, "夜航西飞", false);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(forget.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(shadowOf(forget).getNextStartedActivity());
        for (int i = 0; i < 80 && countdown.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 2) {
                assertEquals(forget.getString(R.string.app_lock_forget_password_countdown, 5), text(forget, R.id.tv_forget_password));
            }
        }
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(app.getString(R.string.app_lock_forget_password_remind2), text(forget, R.id.tv_forget_remind));
        pick(forget, "小王子", true);
        assertTrue(forget.isFinishing());
    }
}
