/*
 * Places a given view at a fixed rectangle in the window's root, then scales and fades it in
 * around a pivot and fades it out. Only the five-argument constructor sets the geometry; the other
 * constructors leave position and size at 0. setTarget must be called before onShow, which sizes
 * the target, adds it to the root and attaches any stored click listener.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class WindowSite extends AbsWindow
{

    private float pivotX;
    private float pivotY;
    private int x;
    private int y;
    private int width;
    private int height;
    private View target;
    private OnClickListener clickListener;

    public WindowSite(Context context, int x, int y, int width, int height)
    {
        super(context);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public WindowSite(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowSite(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Pivots are fractions of the target's own size: 0.5, 0.5 grows from the center and 0, 0 from
     * the top-left corner.
     */
    public void setPivot(float pivotX, float pivotY)
    {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void animateIn()
    {

        // Scales from nothing to 105 percent on an accelerating curve while alpha rises from 0.5
        // to 1; the set does not share its interpolator, so the fade keeps its default one, and
        // the 200 ms duration applies to both animations.
        ScaleAnimation animation = new ScaleAnimation(0, 1.05f, 0, 1.05f, ScaleAnimation.RELATIVE_TO_SELF, pivotX, ScaleAnimation.RELATIVE_TO_SELF,
                pivotY);
        animation.setInterpolator(new AccelerateInterpolator());

        AlphaAnimation alaph = new AlphaAnimation(0.5f, 1);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alaph);
        set.addAnimation(animation);
        set.setDuration(200);

        startShowAnimation(target, set);
    }

    @Override
    public void animateOut()
    {
        AlphaAnimation alaph = new AlphaAnimation(1, 0.1f);
        alaph.setInterpolator(new DecelerateInterpolator());
        alaph.setDuration(300);

        startHideAnimation(target, alaph);
    }

    public void setTarget(View target)
    {
        this.target = target;
    }

    @Override
    public void onShow(int animation)
    {
        super.onShow(animation);
        prepareWindow();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        target.setLayoutParams(params);
        addRootView(target);
        if (clickListener != null)
        {
            target.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        clickListener = l;
    }

    @Override
    protected boolean containsPoint(float x, float y)
    {
        // The hit test uses the target's bounds in its parent's coordinates; fractional
        // coordinates are truncated, so 10.9 counts as 10.
        Rect rect = new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        return rect.contains((int) x, (int) y);
    }

}
