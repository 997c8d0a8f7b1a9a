/*
 * Vertical column of text rows built from menu items. setItems appends one Line_SlideText per item
 * with the stored text colour, the optional text size, left and right icons, the item as tag and
 * the shared click listener. The setters must run before setItems, since their values are read
 * only while rows are created.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.ActivityAnimUtil;

import callback.ClickListener;

import java.util.ArrayList;

/**
 * @Description: 集合的单元显示；
 */
public class MenuVerticals extends ABSPluginView
{
    private int itemTextColor;
    private int itemTextSize = 0;
    private ClickListener listener;
    public MenuVerticals(Context context)
    {
        this(context, null);
    }

    public MenuVerticals(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyle)
    {
        super.initView(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }
    
    public void setItemTextColor(int color){
        this.itemTextColor = color;
    }
    
    public void setItemTextSize(int size){
        this.itemTextSize = size;
    }

    /**
     * Rows are only appended, so a second call adds more rows. The gravity argument goes to each
     * row's text, while each row's layout gravity stays centred. The text size applies only to
     * items with an icon and only when it is positive, and the icon padding is 10 dp.
     */
    public void setItems(ArrayList<MenuItem> list, int grivaty){
        final int count = list == null ? 0: list.size();
        setOrientation(LinearLayout.VERTICAL);
        for(int i = 0; i < count; i ++){
            MenuItem item  = list.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            Line_SlideText text = new Line_SlideText(getContext());
            text.setTextColor(itemTextColor);
            text.setText(item.title, "");
            if(item.leftIcon != 0){
                text.setIconPadding(ActivityAnimUtil.dipToPixel(getContext(), 10));
                if(itemTextSize > 0){
                    text.setTextSize(itemTextSize);
                }
                text.setLeftIcon(item.leftIcon);
            }
            if(item.rightIcon != 0){
                text.setIconPadding(ActivityAnimUtil.dipToPixel(getContext(), 10));
                if(itemTextSize > 0){
                    text.setTextSize(itemTextSize);
                }
                text.setRightIcon(item.rightIcon);
            }
            text.setGravity(grivaty);
            text.setItemListener(listener);
            text.setTag(item);
            if(item.backgroundRes != 0){
                text.setBackgroundResource(item.backgroundRes);
            }
            addView(text, params);
        }
    }
    
    public void setItemListener(ClickListener listener){
        this.listener = listener;
    }

}
