package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cq.CheckListener;

/**
 * A setting row: icon, title and an on/off switch. A tap anywhere on the row flips the switch;
 * every change of the state, by tap or by setChecked, is reported to the check listener.
 */
public class Line_CheckBox extends LinearLayout implements View.OnClickListener
{
    private ImageView iconView;
    private TextView titleView;
    private CheckBox switchView;
    private CheckListener checkListener;

    public Line_CheckBox(Context context)
    {
        this(context, null);
    }

    public Line_CheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dip(10);
        setPadding(padding, padding, padding, padding);
        setMinimumHeight(dip(48));
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = padding;
        addView(iconView, iconParams);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new CheckBox(context);
        switchView.setClickable(false);
        switchView.setFocusable(false);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    private int dip(int value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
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
        iconView.setImageResource(resId);
        iconView.setVisibility(resId == 0 ? GONE : VISIBLE);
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
