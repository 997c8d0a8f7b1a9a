/*
 * Base for a themed group of CompoundButton_EX items held in container, which is assigned outside
 * this class and must be set before any selection call. The checked position is kept in
 * selectedIndex. It maps to a value through itemValues, failing that through itemNames, or else to
 * the index itself. Selection can be set by view, by index or by value; each walks every child,
 * checking matches and unchecking the rest. Every constructor creates a GroupButtonClickListener
 * bound to this group.
 */
package com.torbedor.iReader.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;

import listener.CompoundChangeListener;

import java.util.LinkedHashMap;

public abstract class BaseGroupButton extends ThemeRelativeLayout {

    protected static final int DEFAULT_STATE = 1;
    protected OnClickListener clickListener;
    protected LinearLayout container;
    /**
     * 项值对应集合 name-Experied 类型之间可以相互转换
     */
    public CharSequence[] itemNames;
    protected Object[] itemValues;
    /**
     * Holds Integer value to icon resource id pairs added by put, in insertion order.
     */
    protected LinkedHashMap valueMap;
    /**
     * Set to -1 when setDefaultByIndex or setDefaultByValue matches no child.
     */
    public int selectedIndex;
    public CompoundChangeListener compoundChangeListener;

    public BaseGroupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        valueMap = new LinkedHashMap();
        clickListener = new GroupButtonClickListener(this);
    }

    public BaseGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueMap = new LinkedHashMap();
        clickListener = new GroupButtonClickListener(this);
    }

    public BaseGroupButton(Context context) {
        super(context);
        valueMap = new LinkedHashMap();
        clickListener = new GroupButtonClickListener(this);
    }

    public void setItemValue(Object[] values) {
        itemValues = values;
    }

    public void put(Integer value, int iconId) {
        valueMap.put(value, iconId);
    }

    public void setCompoundChangeListener(CompoundChangeListener compoundChangeListener) {
        this.compoundChangeListener = compoundChangeListener;
    }

    protected int selectChildByView(View view) {
        // Returns the matched child's index, or -1 if none matches; selectedIndex is not changed
        // here.
        int index = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX itemView = (CompoundButton_EX) container.getChildAt(i);
            if (view == itemView) {
                itemView.setChecked(true);
                index = i;
            } else {
                itemView.setChecked(false);
            }
        }
        return index;
    }

    public void show(final int index) {
    }

    public Object getValue() {
        // Preference order is the itemValues entry, then the itemNames entry, then the boxed
        // index. For example, with no values, names {"A","B"} and selectedIndex 1, it returns "B".
        return itemValues != null ? itemValues[selectedIndex] : (itemNames == null ? selectedIndex : itemNames[selectedIndex]);
    }

    @Override
    public void setTheme() {
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 得到name-value里对应的value
     */
    public Object getCurrValue() {
        return getValue();
    }

    /**
     * 得到index对应的name值
     */
    public CharSequence getNameValue(int index) {
        if (itemNames != null) {
            if (index >= 0 && index < itemNames.length) {
                return itemNames[index];
            }
        }
        return null;
    }

    /**
     * 设置默认选中对应的开关
     */
    public void setDefaultByIndex(final int index) {
        // An out-of-range index unchecks all children and leaves selectedIndex at -1.
        selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX itemView = (CompoundButton_EX) container.getChildAt(i);
            if (i == index) {
                itemView.setChecked(true);
                selectedIndex = i;
            } else {
                itemView.setChecked(false);
            }
        }
    }

    /**
     * 设置默认选中对应的开关
     */
    public void setDefaultByValue(final Object value) {
        selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX itemView = (CompoundButton_EX) container.getChildAt(i);
            // Matches with value.equals, so value must be non-null whenever there are children. If
            // several values are equal, each match stays checked and the last one sets
            // selectedIndex.
            if (itemValues != null && itemValues.length > i && value.equals(itemValues[i])) {
                itemView.setChecked(true);
                selectedIndex = i;
            } else {
                itemView.setChecked(false);
            }
        }
    }

    public void updateBgByValue(Object value, final int resId) {
        // Changes the background of every child whose value equals value; the selection is not
        // touched.
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX itemView = (CompoundButton_EX) container.getChildAt(i);
            if (itemValues != null && itemValues.length > i) {
                if (value.equals(itemValues[i])) {
                    itemView.setBackgroundResourceId(resId);
                }
            }
        }
    }

    public void updateBgByIndex(final int index, final int resId) {
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX itemView = (CompoundButton_EX) container.getChildAt(i);
            if (i == index) {
                itemView.setBackgroundResourceId(resId);
            }
        }
    }

    public void invalidateChild() {
        // Relabels each child by position from itemNames. A null itemNames, or fewer names than
        // children, throws; the exception is caught and logged, and children relabeled before the
        // failure keep their new text.
        try {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                CompoundButton_EX itemView = (CompoundButton_EX) container.getChildAt(i);
                itemView.setText(itemNames[i]);
                itemView.invalidate();
            }
        } catch (Exception e) {
            LogUtil.error("LOG", "GroupButtonBase invalidateChild error!!!");
        }
    }
}
