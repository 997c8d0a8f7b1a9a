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
    protected ImageView iconView;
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
        // The icon, the title and a second icon sit in a row of their own on the left (a subclass may size the
        // icons as row items), added after the right-hand row.
        LinearLayout leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        leftLayout.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(padding, 0, padding, 0);
        leftLayout.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);
        titleButton = titleView;
        itemContainer = rightLayout;
        icon2View = new ImageView(context);
        icon2View.setVisibility(GONE);
        leftLayout.addView(icon2View);
        addView(leftLayout, leftParams);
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

    /** The title (titleView under the name the store's bar uses), the right-hand item row, a second icon. */
    protected TextView titleButton;
    protected LinearLayout itemContainer;
    protected ImageView icon2View;
    protected int titleStyle;

    public void setIcon(android.graphics.drawable.Drawable icon)
    {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(VISIBLE);
    }

    /** The second icon sits after the title, hidden until set. */
    public void setIcon2(android.graphics.drawable.Drawable icon)
    {
        ensureIcon2().setImageDrawable(icon);
    }

    public void setIcon2(int resId)
    {
        ensureIcon2().setImageResource(resId);
    }

    private ImageView ensureIcon2()
    {
        icon2View.setVisibility(VISIBLE);
        return icon2View;
    }

    public void setTitle(CharSequence title)
    {
        titleView.setText(title);
    }
}
