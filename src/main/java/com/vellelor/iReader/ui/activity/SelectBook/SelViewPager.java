/*
 * A ViewPager that slides between pages with a custom scroller and can hold the user on page index
 * 3. init uses reflection to swap the pager's private scroller for a ZYViewPagerScroller with a
 * decelerate interpolator and a duration of 400. onTouchEvent filters touches before ViewPager
 * sees them. It swallows moves when a non-first pointer is at index 0, and on page 3 it swallows
 * or cancels a leftward drag unless setLocked(true) was called.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.ui.extension.view.ZYViewPagerScroller;

import java.lang.reflect.Field;

import plugin.PluginResources;
import res.ResourceHolder;

public class SelViewPager extends ViewPager{


    public SelViewPager(Context context) {
        super(context);
        init(context);
    }

    public SelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int touchSlop;

    /**
     * Any failure, such as the field being absent, is only printed, and the stock scroller stays
     * if the failure came before the set.
     */
    private void init(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            // swap ViewPager's private scroller for one with a custom duration
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            PluginResources.AnimationResource animResource=ResourceHolder.anim;
            Interpolator interpolator = AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate);
            scroller = new ZYViewPagerScroller(context,interpolator);
            mScroller.set(this, scroller);
            scroller.setZYDuration(400);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private ZYViewPagerScroller scroller;

    private float downX;
    protected float lastX;
    /**
     * When true, the page-3 drag block in onTouchEvent is off.
     */
    private boolean locked;
    
    private VelocityTracker mVelocityTracker; 

    
    private SwipeListener swipeListener;

    interface SwipeListener {
        public void onSwipe();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public boolean onTouchEvent(MotionEvent ev) {
    	// Holds the id of the pointer at index 0, not an action. It is above 0 when that pointer
    	// is not the one with id 0, as after the first finger lifts while another stays down.
    	final int action = MotionEventCompat.getPointerId(ev,0);
    	int current=getCurrentItem();

        // The switch is on the raw action, so secondary-pointer down and up events match no case
        // and pass straight to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (action > 0){
                	return true;
                }
                // With downX 300, curX 250 and a touchSlop of 16, the difference -50 is below -16,
                // so the move is consumed and the pager does not follow the drag.
                if (current==3){
                    final float curX = ev.getX();
                    lastX = curX;
                    if (!locked && curX - downX < -touchSlop) {
                        return true;
                    }
                }
                if (mVelocityTracker == null) {  
                    mVelocityTracker = VelocityTracker.obtain();  
                }  
                mVelocityTracker.addMovement(ev); 
                break;
            }
            case MotionEvent.ACTION_UP: {
               int initialVelocity=0;
               final VelocityTracker velocityTracker = mVelocityTracker;  
               if (velocityTracker != null){
                velocityTracker.addMovement(ev);
                // 1000 gives the x velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                initialVelocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                mVelocityTracker = null;
               }
               ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());;
               int mMinimumVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
               
               // Turning the up into a cancel makes ViewPager drop the gesture instead of settling
               // or flinging on it.
               if (action > 0){
                  	 ev.setAction( MotionEvent.ACTION_CANCEL );
               }
               if (current==3){
            	   final float curX = ev.getX();
            	   lastX = curX;
            	   if (!locked && curX - downX < -touchSlop) {
            		   ev.setAction( MotionEvent.ACTION_CANCEL );
            	   }
               }


                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                lastX = downX;
                if (mVelocityTracker == null) {  
                   mVelocityTracker = VelocityTracker.obtain();  
                   mVelocityTracker.addMovement(ev);  
                 }  
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    
}
