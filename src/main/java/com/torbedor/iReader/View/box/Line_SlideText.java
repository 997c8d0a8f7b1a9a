package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import listener.ClickListener;

/**
 * A setting row that leads somewhere: left icon, title, the current value and a right icon
 * (an arrow). A tap on the row goes to the item click listener with the row itself.
 */
public class Line_SlideText extends LinearLayout implements View.OnClickListener
{
    private ImageView leftIconView;
    private TextView titleView;
    private TextView valueView;
    private ImageView rightIconView;
    private ClickListener itemClickListener;

    public Line_SlideText(Context context)
    {
        this(context, null);
    }

    public Line_SlideText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dip(10);
        setPadding(padding, padding, padding, padding);
        setMinimumHeight(dip(48));
        leftIconView = new ImageView(context);
        leftIconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = padding;
        addView(leftIconView, iconParams);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightIconView = new ImageView(context);
        rightIconView.setVisibility(GONE);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = padding;
        addView(rightIconView, arrowParams);
        setOnClickListener(this);
    }

    private int dip(int value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitleAndValue(String title, String value)
    {
        titleView.setText(title);
        valueView.setText(value);
    }

    public void setLeftIcon(int resId)
    {
        leftIconView.setImageResource(resId);
        leftIconView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setRightIcon(int resId)
    {
        rightIconView.setImageResource(resId);
        rightIconView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setPaddingStart(int start)
    {
        setPaddingRelative(start, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    public void setPaddingEnd(int end)
    {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), end, getPaddingBottom());
    }

    public void setItemClickListener(ClickListener listener)
    {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        if (itemClickListener != null)
        {
            itemClickListener.onClick(this);
        }
    }
}
