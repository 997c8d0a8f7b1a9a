package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.MenuItem;

import listener.ClickListener;

import java.util.ArrayList;

/**
 * A dialog listing menu items, one row each (icon, title, right icon). A tap on a row goes to
 * the listener with the row, whose tag is its MenuItem; the listener dismisses the dialog.
 */
public class ItemMenuDialog extends Dialog
{
    public ItemMenuDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows items, each row's content placed by gravity.
     */
    public void show(ArrayList items, int gravity, ClickListener listener)
    {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (Object entry : items)
        {
            MenuItem item = (MenuItem) entry;
            Line_SlideText row = new Line_SlideText(getContext());
            row.setTitleAndValue(item.title, "");
            row.setLeftIcon(item.leftIcon);
            row.setRightIcon(item.rightIcon);
            row.setGravity(gravity);
            if (item.backgroundRes != 0)
            {
                row.setBackgroundResource(item.backgroundRes);
            }
            row.setTag(item);
            row.setItemClickListener(listener);
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        setContentView(scroll);
        show();
    }
}
