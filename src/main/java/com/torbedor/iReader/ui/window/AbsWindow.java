package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * A window over an activity's content: a full-size layer that the activity's window control
 * adds to the content frame (show), builds (onShow), animates in and, on dismiss, animates out
 * and takes away. A tap outside the window's views or the back key dismisses it.
 * Subclasses build their views in onShow (prepareWindow first, then addRootView) and may
 * override animateIn/animateOut and containsPoint.
 */
public class AbsWindow extends RelativeLayout
{
    protected LayoutInflater layoutInflater;
    private boolean animationEnabled = true;
    private boolean animating;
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
     * Adds the window over parent (the activity's content frame), builds it and animates it
     * in; animation is the style handed to onShow (0: the window's own).
     */
    public void show(ViewGroup parent, int animation)
    {
        closing = false;
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onShow(animation);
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
        animating = true;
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

    public boolean isAnimating()
    {
        return animating;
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

    private void removeWindow()
    {
        animating = false;
        closing = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null)
        {
            return;
        }
        parent.removeView(this);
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

    protected boolean isDismissOnBack()
    {
        return true;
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

    /**
     * The back key dismisses the window; true when the key was used here.
     */
    public boolean handleKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !isDismissOnBack())
        {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            dismiss();
        }
        return true;
    }
}
