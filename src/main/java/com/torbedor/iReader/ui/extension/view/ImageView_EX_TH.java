package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A title-bar image button. setTheme() loads its image and background resources anew.
 */
public class ImageView_EX_TH extends ImageView
{
    private int srcId;
    private int backgroundId;

    public ImageView_EX_TH(Context context)
    {
        super(context);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        srcId = ThemeRelativeLayout.resourceOf(attrs, "src");
        backgroundId = ThemeRelativeLayout.resourceOf(attrs, "background");
    }

    @Override
    public void setImageResource(int resId)
    {
        srcId = resId;
        super.setImageResource(resId);
    }

    public void setTheme()
    {
        if (srcId != 0)
        {
            setImageResource(srcId);
        }
        ThemeRelativeLayout.applyBackground(this, backgroundId);
    }
}
