package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A window whose content (the body) sits at the bottom of the screen over a dimmed activity;
 * the body slides up when shown and down when dismissed. Subclasses build the body in onShow:
 * prepareWindow(), then addBodyView.
 */
public class WindowBase extends AbsWindow
{
    private static final int DIM_COLOR = 0x66000000;
    private static final int BODY_COLOR = 0xFFFFFFFF;
    private static final int ANIMATION_DURATION = 200;
    protected FrameLayout body;
    private int bodyBackgroundId;

    public WindowBase(Context context)
    {
        super(context);
    }

    public WindowBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void prepareWindow()
    {
        super.prepareWindow();
        setBackgroundColor(DIM_COLOR);
        body = new FrameLayout(getContext());
        body.setClickable(true);
        if (bodyBackgroundId != 0)
        {
            body.setBackgroundResource(bodyBackgroundId);
        }
        else
        {
            body.setBackgroundColor(BODY_COLOR);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addRootView(body);
        body.setLayoutParams(params);
    }

    public void setBodyBackground(int resId)
    {
        bodyBackgroundId = resId;
        if (body != null)
        {
            body.setBackgroundResource(resId);
        }
    }

    public void addBodyView(View view)
    {
        body.addView(view);
    }

    @Override
    public void animateIn()
    {
        startShowAnimation(body, slide(1, 0));
    }

    @Override
    public void animateOut()
    {
        startHideAnimation(body, slide(0, 1));
    }

    private Animation slide(float fromY, float toY)
    {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    @Override
    protected boolean containsPoint(float x, float y)
    {
        if (body == null)
        {
            return false;
        }
        Rect rect = new Rect();
        body.getHitRect(rect);
        return rect.contains((int) x, (int) y);
    }

    /** The inflater under its other name (the same as layoutInflater). */
    protected LayoutInflater mInflater = layoutInflater;

    /** Showing builds the window (build, under its other name). */
    @Override
    public void onShow(int animation)
    {
        build(animation);
    }

    /** Prepares the body; subclasses then add their views (addBodyView or addButtom). */
    public void build(int animationStyle)
    {
        prepareWindow();
    }

    /** addBodyView under its other name. */
    public void addButtom(View view)
    {
        addBodyView(view);
    }
}
