/*
 * Vertical column where setItems appends one Line_Aliquots row per menu item. Each row gets the
 * optional item colour, the item with a true flag and the gravity, and the shared image listener.
 * The colour and the listener must be set before setItems to reach the rows.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import callback.ItemImageListener;

import java.util.ArrayList;

/**
 * @Description: 集合的单元显示；
 */
public class MenuVerticals_IMG extends ABSPluginView
{
    private int itemColor;
    private ItemImageListener listener;
    public MenuVerticals_IMG(Context context)
    {
        this(context, null);
    }

    public MenuVerticals_IMG(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyle)
    {
        super.initView(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }
    
    public void setItemColor(int color){
        this.itemColor = color;
    }

    public void setItems(ArrayList<MenuItem> list, int grivaty){
        final int count = list == null ? 0 : list.size();
        for(int i = 0; i < count; i++){
            MenuItem item = list.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same gravity places the row in this column and is passed into the row's data.
            params.gravity = grivaty;
            Line_Aliquots aliquots = new Line_Aliquots(getContext());
            // A colour of 0 counts as unset and leaves the row's own colour.
            if(itemColor != 0)
                aliquots.setItemColor(itemColor);
            aliquots.setData(item, true, grivaty);
            aliquots.setItemListener(listener);
            addView(aliquots, params);
        }
    }
    
    public void setItemListener(ItemImageListener listener){
        this.listener = listener;
    }
}
