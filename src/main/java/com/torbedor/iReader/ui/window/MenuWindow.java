package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.ui.MenuLayout;

/**
 * A reading screen's menu: a top line with the time and a close button, and the menu's content
 * (MenuLayout) at the bottom, each of its buttons reported to the menu click listener.
 */
public class MenuWindow extends WindowBase
{
    private View content;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener closeListener;
    private TextView timeView;
    private int style = -1;

    public MenuWindow(Context context)
    {
        super(context);
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public void setContent(View content)
    {
        this.content = content;
    }

    public void setOnMenuClickListener(View.OnClickListener listener)
    {
        menuClickListener = listener;
    }

    public void setOnCloseListener(View.OnClickListener listener)
    {
        closeListener = listener;
    }

    @Override
    public void onShow(int animation)
    {
        super.onShow(animation);
        prepareWindow();
        if (style == MenuLayout.DEFAULT_STYLE)
        {
            setBodyBackground(R.drawable.bg_list_selector);
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(getContext());
        timeView = new TextView(getContext());
        top.addView(timeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(getContext());
        close.setId(R.id.pdf_menu_close);
        close.setText(R.string.pdf_menu_close);
        close.setOnClickListener(closeListener);
        top.addView(close);
        layout.addView(top);
        if (content != null)
        {
            if (content.getParent() != null)
            {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            setClickListener(content);
            layout.addView(content);
        }
        addBodyView(layout);
        refresh();
    }

    private void setClickListener(View view)
    {
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                setClickListener(((ViewGroup) view).getChildAt(i));
            }
        }
        else if (view.getId() != View.NO_ID)
        {
            view.setOnClickListener(menuClickListener);
        }
    }

    /** Shows the time now. */
    public void refresh()
    {
        if (timeView != null)
        {
            timeView.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
        }
    }
}
