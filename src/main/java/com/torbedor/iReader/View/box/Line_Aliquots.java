package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of menu items in equal parts, each its title with its left icon. When selectable, the
 * tapped item stays marked as selected.
 */
public class Line_Aliquots extends LinearLayout implements View.OnClickListener {

    private int itemColor;
    private boolean selectable = true;

    public Line_Aliquots(Context context) {
        this(context, null);
    }

    public Line_Aliquots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The text colour of items added after this; 0 keeps the item's own colour. */
    public void setItemColor(int color) {
        itemColor = color;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void reset() {
        removeAllViews();
    }

    public void setItems(ArrayList<MenuItem> items) {
        for (int i = 0; items != null && i < items.size(); i++)
            setData(items.get(i), true, Gravity.CENTER);
    }

    /** Adds the item as one equal part of the row; showText false shows only its icon. */
    public void setData(MenuItem item, boolean showText, int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(gravity | Gravity.CENTER_VERTICAL);
        if (showText)
            view.setText(item.title);
        int color = itemColor != 0 ? itemColor : item.textColor;
        if (color != 0)
            view.setTextColor(color);
        if (item.backgroundRes != 0)
            view.setBackgroundResource(item.backgroundRes);
        view.setCompoundDrawablesWithIntrinsicBounds(item.leftIcon, 0, item.rightIcon, 0);
        view.setTag(item);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null)
            itemListener.onItemClick(v, (MenuItem) v.getTag());
        if (!selectable)
            return;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(getChildAt(i) == v);
    }

    private menulistener.ItemImageListener itemListener;

    /** Told of each tapped item. */
    public void setItemListener(menulistener.ItemImageListener listener) {
        itemListener = listener;
    }
}
