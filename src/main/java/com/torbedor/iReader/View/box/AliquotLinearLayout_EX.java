package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import listener.AliquotListener;

/**
 * A bar split into equal parts (a tab or menu bar): its items can be switched on and off by
 * their action, and the bar is divided into a given number of parts.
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
        fontSize = size;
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

    private void setItemEnabled(int action, boolean enabled) {
        View item = getChildAt(items.indexOf(getItem(action)));
        if (item != null)
            item.setEnabled(enabled);
    }

    private AliquotListener listener;
    private float fontSize;

    /** The bar's tabs, each an equal part; the tab at selected is marked; showIcon adds their icons. */
    public void setTabs(java.util.ArrayList<MenuItem> tabs, int selected, boolean showIcon) {
        removeAllViews();
        items = tabs == null ? new java.util.ArrayList<MenuItem>() : tabs;
        for (int i = 0; tabs != null && i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).title);
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            if (fontSize > 0)
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            if (showIcon)
                tab.setCompoundDrawablesWithIntrinsicBounds(tabs.get(i).leftIcon, 0, 0, 0);
            tab.setSelected(i == selected);
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (int j = 0; j < getChildCount(); j++)
                        getChildAt(j).setSelected(getChildAt(j) == v);
                    if (listener != null)
                        listener.onTabClick((Integer) v.getTag());
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Told of each tapped tab. */
    public void setListener(AliquotListener listener) {
        this.listener = listener;
    }

    private java.util.ArrayList<MenuItem> items = new java.util.ArrayList<MenuItem>();

    /** The bar's item with this action, or null. */
    public MenuItem getItem(int action) {
        for (MenuItem item : items)
            if (item.action == action)
                return item;
        return null;
    }

    /** Shows the item's title again after it was changed. */
    public void updateItem(MenuItem item) {
        View view = getChildAt(items.indexOf(item));
        if (view instanceof TextView)
            ((TextView) view).setText(item.title);
    }

    /** Told of each tapped item. */
    public void setOnItemSelectListener(final listener.MenuSelectListener listener) {
        setListener(new AliquotListener() {
            public void onTabClick(int index) {
                listener.onItemSelect(items.get(index));
            }
        });
    }
}
