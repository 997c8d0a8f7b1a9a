/*
 * A ViewPager for the bookshelf recommendations that, on construction, swaps in a
 * ZYViewPagerScroller built with an interpolator loaded from resources and a duration of 400. On
 * each touch-down outside edit mode it also tells BookShelfMain to turn touch off. The hosting
 * context must be an ActivityBookShelf, or the constructor's cast throws.
 */
package com.torbedor.iReader.bookshelf.ui.recommend;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfMain;
import com.torbedor.iReader.ui.extension.view.ZYViewPagerScroller;

import java.lang.reflect.Field;

public class CommendViewPager extends ViewPager {

    public CommendViewPager(Context context) {
        super(context);
        bindActivity(context);
        initScroller(context);
    }

    public CommendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindActivity(context);
        initScroller(context);
    }

    private ActivityBookShelf activity;

    private void bindActivity(Context context) {
        activity = (ActivityBookShelf) context;
    }

    private ZYViewPagerScroller scroller;

    // Replaces ViewPager's private scroller to slow down page switching
    private void initScroller(Context context) {
        try {
            // The reflected name must match the support ViewPager's private scroller field; if
            // lookup or assignment fails the exception is only printed and the default scroller
            // stays in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Interpolator interpolator = AnimationUtils.loadInterpolator(context,
                    R.anim.interpolator_decelerate);
            scroller = new ZYViewPagerScroller(context, interpolator);
            field.set(this, scroller);
            scroller.setZYDuration(400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both branches pass the event on unchanged; they differ only in clearing shelf touch on
        // ACTION_DOWN.
        if (activity != null && !activity.isEditMode(false)) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                BookShelfMain.setTouchEnabled(false);
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    protected float startX;

}
