package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title-bar text (a title or a text button). setTheme() loads its text colour and background
 * resources anew.
 */
public class TitleTextView extends TextView
{
    private int textColorId;
    private int backgroundId;

    public TitleTextView(Context context)
    {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        textColorId = ThemeRelativeLayout.resourceOf(attrs, "textColor");
        backgroundId = ThemeRelativeLayout.resourceOf(attrs, "background");
    }

    public void setTheme()
    {
        if (textColorId != 0)
        {
            setTextColor(getResources().getColorStateList(textColorId, null));
        }
        ThemeRelativeLayout.applyBackground(this, backgroundId);
    }
}
