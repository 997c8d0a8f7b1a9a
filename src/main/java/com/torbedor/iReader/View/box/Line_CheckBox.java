package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import cq.CheckListener;

/**
 * A setting row: icon, title and an on/off switch. A tap anywhere on the row flips the switch;
 * every change of the state, by tap or by setChecked, is reported to the check listener.
 */
public class Line_CheckBox extends Line_Row
{
    private CheckBox switchView;
    private CheckListener checkListener;

    public Line_CheckBox(Context context)
    {
        this(context, null);
    }

    public Line_CheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        switchView = new CheckBox(context);
        switchView.setClickable(false);
        switchView.setFocusable(false);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleRes(int resId)
    {
        titleView.setText(resId);
    }

    public void setTitleText(CharSequence title)
    {
        titleView.setText(title);
    }

    public void setIconRes(int resId)
    {
        setIcon(iconView, resId);
    }

    /**
     * The switch's look, a selector on the checked state.
     */
    public void setSwitchRes(int resId)
    {
        switchView.setButtonDrawable(resId);
    }

    public void setCheckListener(CheckListener listener)
    {
        checkListener = listener;
    }

    public boolean isChecked()
    {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked)
    {
        if (switchView.isChecked() == checked)
        {
            return;
        }
        switchView.setChecked(checked);
        if (checkListener != null)
        {
            checkListener.onCheck(this, checked);
        }
    }

    @Override
    public void onClick(View v)
    {
        setChecked(!isChecked());
    }
}
