package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import listener.AliquotListener;

import java.util.ArrayList;

/**
 * The tab strip over a screen of pages: its tabs in one text colour, the tab of the page shown
 * marked by a shaded background. A tap on a tab goes to the switch listener; switchTo marks a tab.
 */
public class HLineSwitchAnimation extends AliquotLinearLayout_EX {

    public HLineSwitchAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabs(ArrayList<MenuItem> tabs, int textColor, int selected) {
        setTabs(tabs, selected, false);
        for (int i = 0; i < getChildCount(); i++)
            ((android.widget.TextView) getChildAt(i)).setTextColor(textColor);
        switchTo(selected);
    }

    public void setOnSwitchListener(AliquotListener listener) {
        setListener(listener);
    }

    public void switchTo(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            getChildAt(i).setBackgroundColor(i == index ? 0xFFDDE6F0 : Color.TRANSPARENT);
        }
    }
}
