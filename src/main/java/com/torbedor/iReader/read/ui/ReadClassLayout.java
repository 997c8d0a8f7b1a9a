/*
 * A vertical panel that shows one tappable row per ClassItem inside its class_body child. Callers
 * pass the list with setItems and then call fillItems, which clears the body and inflates a fresh
 * row for each item. Each row is tagged with its item and shares one click listener built around
 * this layout. The ClassSelectListener is stored here so other code can reach it through
 * getListener.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import bookclass.ClassItem;

import java.util.ArrayList;
import java.util.List;

public class ReadClassLayout extends LinearLayout {

    private LayoutInflater inflater;

    private LinearLayout classBody;

    /**
     * Raw list; fillItems casts each element to ClassItem.
     */
    private List items;

    ClassSelectListener listener;

    public ReadClassLayout(Context context) {
        super(context);
    }

    public ReadClassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setListener(ClassSelectListener listener) {
        this.listener = listener;
    }

    public ClassSelectListener getListener() {
        return listener;
    }

    /**
     * Must run after this layout's own children exist, because it looks up class_body by id. A
     * null list is treated as empty, so the body is just cleared. Calling it again rebuilds all
     * rows.
     */
    public void fillItems() {
        inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        classBody = (LinearLayout) findViewById(R.id.class_body);

        int count = items == null ? 0 : items.size();

        classBody.removeAllViews();

        for (int i = 0; i < count; i++) {
            final ClassItem item = (ClassItem) items.get(i);

            // 每个class的项
            final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);// 一个view。
            // Overwrites the item's index with its row position, so index 0 is the top row. The
            // tag is set before bindItemView, which reads the item back from the tag.
            item.index = i;
            itemView.setTag(item);
            classBody.addView(itemView);

            bindItemView(itemView);
            itemView.setOnClickListener(itemClickListener);
        }


    }

    /**
     * Fills the row's item_name text with the item's name in the class font colour.
     */
    private void bindItemView(ViewGroup itemView) {
        TextView date = (TextView) itemView.findViewById(R.id.item_name);
        ClassItem item = (ClassItem) itemView.getTag();

        date.setTextColor(APP.getAppResources().getColor(R.color.color_class_font));// 字体
        date.setText(item.name);// 设置文字
    }

    /**
     * A single instance serves every row; it is built with this layout.
     */
    private OnClickListener itemClickListener = new ClassItemClickListener(this);

}
