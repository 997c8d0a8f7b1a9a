package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that takes the current theme's look again when setTheme() is called: its
 * background resource (from the layout's android:background) is loaded anew.
 */
public class ThemeRelativeLayout extends RelativeLayout
{
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    protected int backgroundId;

    public ThemeRelativeLayout(Context context)
    {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        backgroundId = resourceOf(attrs, "background");
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        backgroundId = resourceOf(attrs, "background");
    }

    static int resourceOf(AttributeSet attrs, String name)
    {
        return attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
    }

    static void applyBackground(View view, int backgroundId)
    {
        if (backgroundId != 0)
        {
            view.setBackgroundResource(backgroundId);
        }
    }

    public void setTheme()
    {
        applyBackground(this, backgroundId);
    }
}
