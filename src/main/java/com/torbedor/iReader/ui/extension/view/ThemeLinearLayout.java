package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout form of ThemeRelativeLayout: setTheme() loads its background resource anew.
 */
public class ThemeLinearLayout extends LinearLayout
{
    protected int backgroundId;

    public ThemeLinearLayout(Context context)
    {
        super(context);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        backgroundId = ThemeRelativeLayout.resourceOf(attrs, "background");
    }

    public void setTheme()
    {
        ThemeRelativeLayout.applyBackground(this, backgroundId);
    }
}
