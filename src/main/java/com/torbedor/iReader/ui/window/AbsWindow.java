package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * A window over an activity's content: a full-size layer that the activity's window control
 * adds to the content frame; it then builds itself (onShow) and animates in. A tap outside the
 * window's views dismisses it: it animates out and leaves the content (the back key closes it
 * through the window control).
 * Subclasses build their views in onShow (prepareWindow first, then addRootView) and may
 * override animateIn/animateOut and containsPoint.
 */
public class AbsWindow extends RelativeLayout
{
    protected LayoutInflater layoutInflater;
    private boolean animationEnabled = true;
    private boolean closing;
    private DismissListener dismissListener;

    /**
     * Told once the window has been taken away.
     */
    public interface DismissListener
    {
        void onDismiss(AbsWindow window);
    }

    public AbsWindow(Context context)
    {
        super(context);
        layoutInflater = LayoutInflater.from(context);
    }

    public AbsWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
    }

    public AbsWindow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The window control has added the window over the activity's content: build it and
     * animate it in.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        closing = false;
        onShow(0);
        animateIn();
    }

    /**
     * Builds the window's views; subclasses call prepareWindow() first.
     */
    public void onShow(int animation)
    {
    }

    /**
     * Clears what an earlier showing built.
     */
    protected void prepareWindow()
    {
        removeAllViews();
    }

    protected void addRootView(View view)
    {
        addView(view);
    }

    public void animateIn()
    {
    }

    /**
     * Without an animation the window goes at once.
     */
    public void animateOut()
    {
        removeWindow();
    }

    protected void startShowAnimation(View view, Animation animation)
    {
        if (animationEnabled && view != null)
        {
            view.startAnimation(animation);
        }
    }

    /**
     * Plays animation on view and takes the window away at its end.
     */
    protected void startHideAnimation(View view, Animation animation)
    {
        if (!animationEnabled || view == null)
        {
            removeWindow();
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation a)
            {
            }

            @Override
            public void onAnimationEnd(Animation a)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        removeWindow();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation a)
            {
            }
        });
        view.startAnimation(animation);
    }

    public void enableAnimation()
    {
        animationEnabled = true;
    }

    public void disableAnimation()
    {
        animationEnabled = false;
    }

    public boolean isShowing()
    {
        return getParent() != null && !closing;
    }

    public void setDismissListener(DismissListener listener)
    {
        dismissListener = listener;
    }

    public void dismiss()
    {
        if (!isShowing())
        {
            return;
        }
        closing = true;
        animateOut();
    }

    /**
     * Leaves the content through the screen's window control, which then no longer holds it.
     */
    private void removeWindow()
    {
        closing = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null)
        {
            return;
        }
        Context context = parent.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
        {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof ActivityBase)
        {
            ((ActivityBase) context).getWindowControl().dismiss(this);
        }
        if (getParent() != null)
        {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        closing = true;
        if (dismissListener != null)
        {
            dismissListener.onDismiss(this);
        }
    }

    /**
     * Whether (x, y), in this window's coordinates, lies on one of its views.
     */
    protected boolean containsPoint(float x, float y)
    {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (child.getVisibility() == VISIBLE && rect.contains((int) x, (int) y))
            {
                return true;
            }
        }
        return false;
    }

    protected boolean isHideOnTouchOutside()
    {
        return true;
    }

    /**
     * Touches that reach the window stay in it; a tap outside its views dismisses it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isHideOnTouchOutside() && !containsPoint(event.getX(), event.getY()))
        {
            dismiss();
        }
        return true;
    }
}
