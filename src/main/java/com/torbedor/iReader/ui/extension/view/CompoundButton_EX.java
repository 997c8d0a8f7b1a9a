package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * A text button of a button group or tab row that is checked or not; its background (a
 * selector on the checked state) is kept as a resource id so setTheme() can load it anew.
 */
public class CompoundButton_EX extends CompoundButton
{
    protected int backgroundResourceId;

    public CompoundButton_EX(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CompoundButton_EX(Context context, CharSequence text)
    {
        this(context);
        setText(text);
    }

    /**
     * state 1 starts the button checked.
     */
    public CompoundButton_EX(Context context, CharSequence text, int state)
    {
        this(context, text);
        setChecked(state == 1);
    }

    public CompoundButton_EX(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        backgroundResourceId = ThemeRelativeLayout.resourceOf(attrs, "background");
    }

    public void setBackgroundResourceId(int resId)
    {
        backgroundResourceId = resId;
        setTheme();
    }

    public void setTheme()
    {
        ThemeRelativeLayout.applyBackground(this, backgroundResourceId);
    }
}
