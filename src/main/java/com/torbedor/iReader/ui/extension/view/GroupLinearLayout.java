package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled group of setting rows: the rows are the layout's children, setGroupTitle puts the
 * group's title above them.
 */
public class GroupLinearLayout extends ThemeLinearLayout
{
    private TextView titleView;

    public GroupLinearLayout(Context context)
    {
        this(context, null);
    }

    public GroupLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setGroupTitle(int resId)
    {
        if (titleView == null)
        {
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            titleView.setPadding(padding, padding, padding, padding / 2);
            addView(titleView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        titleView.setText(resId);
    }
}
