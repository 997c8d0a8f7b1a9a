/*
 * Horizontal tab strip that slides an indicator image beneath the selected tab. setItems adds the
 * indicator first and then a row of equally weighted tab cells inflated from a layout. Each cell
 * is tagged with its index and uses one shared click listener. switchTo animates the indicator
 * from the current tab's offset to the target's and records the new index, and an
 * AnimationEndHandler built with this view receives the animation events.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;

import java.util.ArrayList;

public class HLineSwitchAnimation_EX extends FrameLayout
{
    int              tabPosition;
    private ImageView         indicatorView;
    /**
     * Index of the tab under the indicator. It starts at 0 and switchTo updates it before the
     * animation plays.
     */
    int                       currentIndex;
    LineSwitchHLinearLayout.ListenerSwitchTab switchListener;
    private int      itemBackground;
    boolean enabled = false;

    public HLineSwitchAnimation_EX(Context context)
    {
        super(context);
    }

    public HLineSwitchAnimation_EX(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setTabPosition(int tab){
        this.tabPosition = tab;
    }
    
    public void setItemBackground(int background){
        this.itemBackground = background;
    }
    
    public void setItems(ArrayList<MenuItem> list, int indicator){
        // The indicator argument replaces any value given to setItemBackground and becomes the
        // indicator's background, not the tabs'.
        this.itemBackground = indicator;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout container = new LinearLayout(getContext());
        container.setId(123456789);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        container.setOrientation(LinearLayout.HORIZONTAL);
        int count = list == null ? 0: list.size();
        //获取屏幕宽度 
        DisplayMetrics dm = getResources().getDisplayMetrics();
        indicatorView = new ImageView(getContext());
        // One step is the screen width over the item count, so 1080 px and 4 tabs give 270 px.
        // With no items the width is 0 and no division happens.
        LayoutParams params2 = new LayoutParams(count == 0 ? 0 : dm.widthPixels / count, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        indicatorView.setLayoutParams(params2);
        indicatorView.setBackgroundResource(itemBackground);
        // Added before the tab row, so it is drawn beneath the tabs in this FrameLayout.
        addView(indicatorView, params2);
        for(int i = 0; i< count; i ++){
            MenuItem item = list.get(i);
            FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.switch_animation, null);
            TextView itemText = (TextView) layout.findViewById(R.id.scroll_h_item);
            if(!TextUtils.isEmpty(item.title)){
                itemText.setText(item.title);
            }
            if(item.backgroundRes != 0){
                itemText.setBackgroundResource(item.backgroundRes);
            }
            if(item.textColor != 0){
                itemText.setTextColor(item.textColor);
            }
            layout.setTag(Integer.valueOf(i));
            itemText.setTag(item);
            layout.setOnClickListener(itemClickListener);
            container.addView(layout, lp);
        }
        addView(container, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }
    
    public void setSwitchListener(LineSwitchHLinearLayout.ListenerSwitchTab listener){
        this.switchListener = listener;
    }
    
    /**
     * Field initializers run before the constructor body, so this listener exists before setItems
     * uses it.
     */
    private View.OnClickListener itemClickListener = new TabClickListener(this);
    
    public void switchTo(int id){
        // Offsets are multiples of the indicator's measured width, so moving from index 1 to 3 at
        // 270 px translates from 270 to 810. Before layout the width is 0 and nothing moves.
        TranslateAnimation animation = new TranslateAnimation(indicatorView.getMeasuredWidth() * currentIndex, indicatorView.getMeasuredWidth() * id, 0, 0);
        currentIndex = id;
        // fillAfter是当前动画停留在结束位置
        animation.setFillAfter(true);
        // 动画的执行时间
        animation.setDuration(300);
        // 开始动画
        indicatorView.startAnimation(animation);
        animation.setAnimationListener(new AnimationEndHandler(this));
    }
    
    public void selectTab(int id)
    {
        switchTo(id);
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }
    
}
