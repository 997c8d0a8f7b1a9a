package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import listener.ClickListener;

/**
 * A setting row that leads somewhere: left icon, title, the current value and a right icon
 * (an arrow). A tap on the row goes to the item click listener with the row itself.
 */
public class Line_SlideText extends Line_Row
{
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
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightIconView = new ImageView(context);
        rightIconView.setVisibility(GONE);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = padding;
        addView(rightIconView, arrowParams);
    }

    public void setTitleAndValue(String title, String value)
    {
        titleView.setText(title);
        valueView.setText(value);
    }

    public void setLeftIcon(int resId)
    {
        setIcon(iconView, resId);
    }

    public void setRightIcon(int resId)
    {
        setIcon(rightIconView, resId);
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
