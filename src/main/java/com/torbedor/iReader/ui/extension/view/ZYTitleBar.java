package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A screen's title bar: the back icon on the left, the title beside it and room for views on
 * the right.
 */
public class ZYTitleBar extends ThemeRelativeLayout
{
    private ImageView iconView;
    private TextView titleView;
    private LinearLayout rightLayout;

    public ZYTitleBar(Context context)
    {
        this(context, null);
    }

    public ZYTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setMinimumHeight(padding * 5);
        iconView = new ImageView(context);
        iconView.setId(View.generateViewId());
        iconView.setPadding(padding, padding, padding, padding);
        iconView.setVisibility(GONE);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconParams.addRule(ALIGN_PARENT_LEFT);
        iconParams.addRule(CENTER_VERTICAL);
        addView(iconView, iconParams);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(RIGHT_OF, iconView.getId());
        titleParams.addRule(CENTER_VERTICAL);
        addView(titleView, titleParams);
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);
    }

    public void setTitleText(int resId)
    {
        titleView.setText(resId);
    }

    public void setIcon(int resId)
    {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void setIconOnClickListener(View.OnClickListener listener)
    {
        iconView.setOnClickListener(listener);
    }

    public void addRightView(View view)
    {
        rightLayout.addView(view);
    }
}
