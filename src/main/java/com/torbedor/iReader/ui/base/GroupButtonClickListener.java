package com.torbedor.iReader.ui.base;

import android.view.View;

/**
 * A tap on a button of a group: that button alone is checked, and the group's listener gets it
 * with its value.
 */
class GroupButtonClickListener implements View.OnClickListener
{
    private final BaseGroupButton group;

    GroupButtonClickListener(BaseGroupButton group)
    {
        this.group = group;
    }

    @Override
    public void onClick(View v)
    {
        int index = group.selectChildByView(v);
        if (index < 0)
        {
            return;
        }
        group.selectedIndex = index;
        if (group.compoundChangeListener != null)
        {
            group.compoundChangeListener.onCompoundChanged(v, group.getValue());
        }
    }
}
