package com.torbedor.iReader.local.fileindex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * The pop-up menu of a file index list (its options over the list): one row per menu item, shown
 * where the list was pressed; a tap on a row closes it and goes to the item listener.
 */
public class IndexPopupMenu extends PopupWindow {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    private Context context;
    private OnMenuItemClickListener listener;

    public IndexPopupMenu(Context context) {
        super(context);
    }

    public IndexPopupMenu(Context context, int width, int height) {
        super(new LinearLayout(context), width, height, true);
        this.context = context;
        ((LinearLayout) getContentView()).setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setMenus(ArrayList<MenuItem> items) {
        LinearLayout content = (LinearLayout) getContentView();
        content.removeAllViews();
        int padding = Util.dipToPixel(context, 12);
        for (final MenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTextColor(Color.BLACK);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null)
                        listener.onMenuItemClick(item);
                }
            });
            content.addView(row);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the menu at x, y of the window of anchor (gravity as for showAtLocation). */
    public void show(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }
}
