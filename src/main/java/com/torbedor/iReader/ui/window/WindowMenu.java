package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.MenuItem;

import listener.ClickListener;

import java.util.ArrayList;

/**
 * The bottom menu window: its items in a grid of columnCount columns, each an icon over a
 * title. A tap on an item goes to the menu item click listener with the item's view, whose tag
 * is the MenuItem.
 */
public class WindowMenu extends WindowBase
{
    private int columnCount = 4;
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private ClickListener menuItemClickListener;

    public WindowMenu(Context context)
    {
        super(context);
    }

    public void setColumnCount(int count)
    {
        columnCount = count;
    }

    public void setItems(ArrayList<MenuItem> items)
    {
        this.items = items;
    }

    public void setOnMenuItemClickListener(ClickListener listener)
    {
        menuItemClickListener = listener;
    }

    @Override
    public void onShow(int animation)
    {
        super.onShow(animation);
        prepareWindow();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(0, padding, 0, padding);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++)
        {
            if (i % columnCount == 0)
            {
                row = new LinearLayout(getContext());
                row.setWeightSum(columnCount);
                grid.addView(row);
            }
            MenuItem item = items.get(i);
            TextView cell = new TextView(getContext());
            cell.setText(item.title);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, item.leftIcon, 0, 0);
            if (item.textColor != 0)
            {
                cell.setTextColor(item.textColor);
            }
            if (item.backgroundRes != 0)
            {
                cell.setBackgroundResource(item.backgroundRes);
            }
            cell.setTag(item);
            cell.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (menuItemClickListener != null)
                    {
                        menuItemClickListener.onClick(v);
                    }
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addBodyView(grid);
    }
}
