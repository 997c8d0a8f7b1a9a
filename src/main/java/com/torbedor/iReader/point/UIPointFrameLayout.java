package com.torbedor.iReader.point;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;

/**
 * A red point (badge) over an entry: it shows a count, or maxText above 99, and hides at zero. A
 * point with an id shows the count kept for that id (setting "point_" + id).
 */
public class UIPointFrameLayout extends FrameLayout {

    private final TextView text;
    private String maxText = "99+";

    public UIPointFrameLayout(Context context) {
        this(context, null);
    }

    public UIPointFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.RED);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void setMaxText(String maxText) {
        this.maxText = maxText;
    }

    public void setCount(int count) {
        text.setText(count > 99 ? maxText : String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setPointId(String id) {
        setCount(SPHelper.getInstance().getInt("point_" + id, 0));
    }

    /** Shows the point's state: none (status -1), its count, or a plain dot. */
    public void setPointInfo(PointInfo info) {
        text.setText(info.hasRedNum() ? (info.redNum > 99 ? maxText : String.valueOf(info.redNum)) : " ");
        text.setMinWidth(text.getLineHeight());
        setVisibility(info.status == -1 ? GONE : VISIBLE);
    }
}
