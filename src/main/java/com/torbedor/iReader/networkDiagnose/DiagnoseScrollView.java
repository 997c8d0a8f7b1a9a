/*
 * Scroll container that keeps the diagnosis radar from animating while it is scrolled off screen.
 * The activity hands it the radar view, and on each scroll change it checks whether any part of
 * the radar is visible, resuming a paused rotation when it is and pausing a running one when it is
 * not. Without a radar view set, it behaves as a plain ScrollView.
 */
package com.torbedor.iReader.networkDiagnose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DiagnoseScrollView extends ScrollView
{
    ///////////////////////////////////////////////////////////////////////////////////////
    // 变量                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////
    private ShaderRotateView radarView;

    ///////////////////////////////////////////////////////////////////////////////////////
    // 方法                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////
    public DiagnoseScrollView(Context context)
    {
        this(context, null);
    }

    public DiagnoseScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DiagnoseScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setRadarView(ShaderRotateView radarView)
    {
        this.radarView = radarView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // 雷达视图可见时恢复动画，不可见时暂停动画
        if (radarView != null)
        {
            Rect rect = new Rect();
            this.getHitRect(rect);
            // getLocalVisibleRect overwrites rect and returns true when some part of the radar is
            // visible on screen.
            if (radarView.getLocalVisibleRect(rect))
            {
                // The paused checks avoid repeating calls; pauseRotation in particular resets the
                // captured pause time on each call.
                if (radarView.isPaused())
                {
                    radarView.resumeRotation();
                }
            }
            else
            {
                if (!radarView.isPaused())
                {
                    radarView.pauseRotation();
                }
            }
        }
    }

}
