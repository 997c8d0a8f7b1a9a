package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar split into equal parts (a tab or menu bar): its items can be switched on and off by
 * position, and the bar is divided into a given number of parts.
 */
public class AliquotLinearLayout_EX extends LinearLayout {

    public AliquotLinearLayout_EX(Context context) {
        this(context, null);
    }

    public AliquotLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Divides the bar into count equal parts. */
    public void setItemCount(int count) {
        setWeightSum(count);
    }

    /** The text size (px) of the bar's items. */
    public void setFontSize(float size) {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof TextView)
                ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void enableItem(int index) {
        setItemEnabled(index, true);
    }

    public void disableItem(int index) {
        setItemEnabled(index, false);
    }

    private void setItemEnabled(int index, boolean enabled) {
        View item = getChildAt(index);
        if (item != null)
            item.setEnabled(enabled);
    }
}
