/*
 * Shows a popup naming fonts that could not be found: onShow inflates the body layout, joins the
 * names given to setFontNames and formats them into a resource string.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

public class WindowFontLost extends WindowBase
{
    private String[] fontNames;
    private TextView fontNameView;

    public WindowFontLost(Context context)
    {
        super(context);
    }

    public WindowFontLost(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowFontLost(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setFontNames(String[] names)
    {
        fontNames = names;
    }

    @Override
    public void onShow(int animation)
    {
        super.onShow(animation);
        prepareWindow();
        addBodyView(layoutInflater.inflate(R.layout.pop_fonts_lost, null));
        fontNameView = (TextView) findViewById(R.id.lost_font_name);

        StringBuilder textBuilder = new StringBuilder();
        // setFontNames must be called before the window is shown, because the array is read here
        // without a null check; empty or null names are skipped and each kept name gets a trailing
        // comma, so {"A", "", "B"} becomes "A,B,".
        for (int i = 0; i < fontNames.length; i++)
        {
            String font = fontNames[i];
            if (!TextUtils.isEmpty(font))
            {
                textBuilder.append(font);
                textBuilder.append(",");
            }
        }

        // When every name is empty, the label keeps the text from the layout.
        if (textBuilder.length() > 0)
        {
            String text = String.format(APP.getString(R.string.pop_fonts_lost), textBuilder.toString());
            fontNameView.setText(text);
        }
    }
}
