/*
 * Builds a popup with two horizontal rows of reading choices, one of color or image themes and one
 * of text styles, from the maps given to setStyleMaps. setSelectedStyles supplies the chosen keys.
 * onShow creates one clickable tile per entry, tags it with its ReadStyleEntry, records the chosen
 * tile's position and scrolls both rows to it. Keys starting with "theme_user" get no tile and are
 * attached to the "more" text views instead. The update methods later re-mark tiles by comparing
 * each tag's key with the newly picked entry, without rebuilding the rows.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;

import java.util.Iterator;
import java.util.Map;

import imagecache.BitmapLoader;
import readconfig.ReadStyleEntry;
import readconfig.ReadStyleInfo;
import readstyle.ReadStyleListener;

public class WindowReadStyle extends WindowBase
{
    public static final int TYPE_THEME = 1;
    public static final int TYPE_STYLE = 2;
    /**
     * Raw maps whose values are cast to ReadStyleEntry; tiles appear in each map's iteration
     * order.
     */
    private Map styleMap;
    private Map themeMap;
    private Map layoutMap;
    private TextView moreStyleView;
    private TextView moreThemeView;
    private LinearLayout styleContainer;
    private LinearLayout themeContainer;
    private String selectedStyle;
    private String selectedTheme;
    private String currentStyle;
    /**
     * Child positions of the chosen tiles, kept in step with tile order so the scroll methods can
     * fetch them; when no entry matches, they keep their last value, which starts at 0.
     */
    private int selectedStyleIndex;
    ReadStyleListener styleListener;
    /**
     * One listener instance serves every tile in its row as well as that row's more view.
     */
    private OnClickListener themeClickListener = new ThemeClickListener(this);
    private OnClickListener styleClickListener = new StyleClickListener(this);
    private int selectedThemeIndex;

    public WindowReadStyle(Context context)
    {
        super(context);
    }

    public WindowReadStyle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowReadStyle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onShow(int animation)
    {
        super.onShow(animation);
        prepareWindow();
        ViewGroup styleMenu = (ViewGroup)layoutInflater.inflate(R.layout.pop_read_style, null);

        themeContainer = (LinearLayout)styleMenu.findViewById(R.id.read_Theme);
        styleContainer = (LinearLayout)styleMenu.findViewById(R.id.read_Style);
        moreThemeView = (TextView)styleMenu.findViewById(R.id.read_Theme_more);
        moreStyleView = (TextView)styleMenu.findViewById(R.id.read_style_more);

        themeContainer.setOrientation(LinearLayout.HORIZONTAL);
        // One params object is reused for every tile slot in both rows, with a 10 dp margin on
        // each side, so a 50 dp theme tile takes 70 dp of row width and a 45 dp style tile takes
        // 65 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        Context context = getContext();
        params.rightMargin = params.leftMargin = Util.dipToPixel(context, 10);

        if (themeMap != null)
        {
            // Counts only tiles actually added, so it equals the tile's child index in
            // themeContainer; empty keys and the user theme do not advance it.
            int themeIndex = 0;
            Iterator iter = themeMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                ReadStyleEntry styleEntry = (ReadStyleEntry) entry.getValue();
                LogUtil.log("LOG", "summary:" + styleEntry.summary + " " + styleEntry.key);

                boolean selected = styleEntry.key.equals(selectedTheme);
                if (TextUtils.isEmpty(styleEntry.key))
                {
                    continue;
                }

                // the user-defined theme is reached through the "more" view
                if (styleEntry.key.startsWith("theme_user"))
                {
                    moreThemeView.setTag(styleEntry);
                    moreThemeView.setSelected(selected);
                    moreThemeView.setOnClickListener(themeClickListener);
                    continue;
                }

                ImageViewStyle imageView = new ImageViewStyle(context);

                ReadStyleInfo styleInfo = ReadStyleInfo.parse(styleEntry.key);
                Bitmap bitmap = BitmapLoader.getInstance().load(APP.getAppContext(), styleEntry.imageName);
                // The background is the bitmap named by imageName if it loads; failing that, the
                // image key parsed from the entry key, when it has one; otherwise, or if that load
                // also fails, a solid color parsed from the key. Any bitmap that loads wins over
                // the color.
                Drawable bgDrawable = null;
                if (null == bitmap)
                {
                    if (styleInfo.hasImage)
                    {
                        bitmap = BitmapLoader.getInstance().load(APP.getAppContext(), styleInfo.imageKey);
                        if (null == bitmap)
                        {
                            bgDrawable = new ColorDrawable(styleInfo.color);
                        }
                    }
                    else
                    {
                        bgDrawable = new ColorDrawable(styleInfo.color);
                    }
                }
                if (bitmap != null)
                {
                    bgDrawable = new BitmapDrawable(bitmap);
                }

                imageView.setDrawable(bgDrawable);
                imageView.isSelected(selected);
                if (selected)
                {
                    selectedThemeIndex = themeIndex;
                }
                themeIndex++;
                styleInfo = ReadStyleInfo.parse(styleEntry.key);
                // Each tile is drawn with a fixed selector color from resources plus the font and
                // border colors parsed from its key.
                imageView.init(APP.getAppResources().getColor(R.color.color_font_Subject_Selector), styleInfo.fontColor, styleInfo.borderColor);
                LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(Util.dipToPixel(getContext(), 50), Util.dipToPixel(getContext(), 50));
                imageParam.gravity = Gravity.CENTER;
                // The wrapper layout holds the tag and the click listener; updateThemeSelection
                // relies on the image being child 0 of this layout.
                LinearLayout layout = new LinearLayout(context);
                layout.addView(imageView, imageParam);
                layout.setTag(styleEntry);
                layout.setOnClickListener(themeClickListener);
                themeContainer.addView(layout, params);
            }
        }
        if (styleMap != null)
        {
            int styleIndex = 0;
            Iterator iter = styleMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                ReadStyleEntry styleEntry = (ReadStyleEntry) entry.getValue();
                // The flag here is true for entries that do not match selectedStyle, so the
                // matching entry's image is disabled and its index recorded, while for the user
                // entry the more view is set selected using the flag negated.
                boolean selected = !styleEntry.key.equals(selectedStyle);
                LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(Util.dipToPixel(getContext(), 45), Util.dipToPixel(getContext(), 45));
                imageParam.gravity = Gravity.CENTER;

                ImageViewStyle imageView = null;
                // The summary field is a resource name resolved to text, falling back to the def
                // string; that text picks the icon by matching publish, web, fresh or def.
                String summary = APP.getStringByName(styleEntry.summary, APP.getString(R.string.def));
                if (styleEntry.key.startsWith("theme_user"))
                {
                    moreStyleView.setTag(styleEntry);
                    moreStyleView.setSelected(!selected);
                    moreStyleView.setOnClickListener(styleClickListener);
                    continue;
                }
                else if (summary.equals(APP.getString(R.string.publish)))
                {
                    imageView = new ImageViewStyle(getContext());
                    imageView.setImageResource(R.drawable.read_style_jingpin_selector);
                }
                else if (summary.equals(APP.getString(R.string.web)))
                {
                    imageView = new ImageViewStyle(getContext());
                    imageView.setImageResource(R.drawable.read_style_wangwen_selector);
                }
                else if (summary.equals(APP.getString(R.string.fresh)))
                {
                    imageView = new ImageViewStyle(getContext());
                    imageView.setImageResource(R.drawable.read_style_qingshuang_selector);
                }
                else if (summary.equals(APP.getString(R.string.def)))
                {
                    imageView = new ImageViewStyle(getContext());
                    imageView.setImageResource(R.drawable.read_style_def_selector);
                }

                // A summary that matches none of them still gets an empty layout that is tagged,
                // clickable and counted by styleIndex, which keeps the indices aligned with the
                // children.
                LinearLayout layout = new LinearLayout(context);
                if (imageView != null)
                {
                    layout.addView(imageView, imageParam);
                    imageView.setEnabled(selected);
                }
                if (!selected)
                {
                    selectedStyleIndex = styleIndex;
                }
                styleIndex++;
                layout.setOnClickListener(styleClickListener);
                layout.setTag(styleEntry);
                LogUtil.log("LOG", "mStyleMap summary:" + styleEntry.summary + " " + styleEntry.key + "  " + summary);
                styleContainer.addView(layout, params);
            }
        }

        // layoutMap is only logged here, and it must be non-null because it is iterated without a
        // check.
        Iterator layoutIter = layoutMap.entrySet().iterator();
        while (layoutIter.hasNext())
        {
            Map.Entry entry = (Map.Entry) layoutIter.next();
            LogUtil.log("LOG",
                    "mLayoutMap:" + ((ReadStyleEntry) entry.getValue()).summary + " " + ((ReadStyleEntry) entry.getValue()).key + " "
                            + (String) entry.getKey());
        }
        addBodyView(styleMenu);
        // Both rows must sit directly inside a HorizontalScrollView in the layout, because the
        // scroll methods cast the row's parent to one.
        scrollThemeIntoView();
        scrollStyleIntoView();
    }

    public void setStyleMaps(Map themeMap, Map styleMap, Map layoutMap)
    {
        this.styleMap = styleMap;
        this.themeMap = themeMap;
        this.layoutMap = layoutMap;
    }

    /**
     * Searches the layoutMap values and compares namePath, which must be non-null, with each
     * entry's key rather than the map key; returns the first match, or null.
     */
    public ReadStyleEntry findThemeByName(String namePath)
    {
        Iterator iter = layoutMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            ReadStyleEntry styleEntry = (ReadStyleEntry) entry.getValue();
            if (namePath.equals(styleEntry.key))
            {
                return styleEntry;
            }
        }
        return null;
    }

    /**
     * The argument order differs from the field names: the second argument becomes currentStyle
     * and the third becomes selectedStyle, which is the value onShow compares style keys against.
     */
    public void setSelectedStyles(String theme, String selected, String style)
    {
        selectedStyle = style;
        currentStyle = selected;
        selectedTheme = theme;
    }

    public void setStyleListener(ReadStyleListener listener)
    {
        styleListener = listener;
    }

    void updateThemeSelection(ReadStyleEntry entry)
    {
        // Null entries are ignored; every tile is re-marked by key equality, and postInvalidate
        // asks for a redraw and may be called from any thread.
        if (entry != null)
        {
            int childCount = null == themeContainer ? 0 : themeContainer.getChildCount();
            for (int index = 0; index < childCount; index++)
            {
                LinearLayout layout = (LinearLayout) themeContainer.getChildAt(index);
                ReadStyleEntry styleEntry = (ReadStyleEntry) layout.getTag();
                ImageViewStyle imageView = (ImageViewStyle) layout.getChildAt(0);
                boolean selected = entry.key.equals(styleEntry.key);
                imageView.isSelected(selected);
                if (selected)
                {
                    selectedThemeIndex = index;
                }
                imageView.postInvalidate();
            }
            // The more view counts as selected exactly when the picked key starts with
            // "theme_user".
            moreThemeView.setSelected(entry.key.startsWith("theme_user"));
        }
    }

    void updateStyleSelection(ReadStyleEntry entry)
    {
        if (entry != null)
        {
            int childCount = null == styleContainer ? 0 : styleContainer.getChildCount();
            for (int index = 0; index < childCount; index++)
            {
                LinearLayout layout = (LinearLayout) styleContainer.getChildAt(index);
                ReadStyleEntry styleEntry = (ReadStyleEntry) layout.getTag();
                View imageView = layout.getChildAt(0);
                boolean selected = entry.key.equals(styleEntry.key);
                if (imageView != null)
                {
                    // Same rule as in onShow: the matching style's image is disabled and every
                    // other image enabled; layouts without an image return a null child and are
                    // skipped.
                    imageView.setEnabled(!selected);
                    imageView.postInvalidate();
                }
            }
            moreStyleView.setSelected(entry.key.startsWith("theme_user"));
        }
    }

    /**
     * Passes the chosen tile to the parent HorizontalScrollView's requestChildFocus, which scrolls
     * it into view.
     */
    public void scrollThemeIntoView()
    {
        LinearLayout child = (LinearLayout) themeContainer.getChildAt(selectedThemeIndex);
        HorizontalScrollView scrollView = (HorizontalScrollView) themeContainer.getParent();
        scrollView.requestChildFocus(themeContainer, child);
    }

    public void scrollStyleIntoView()
    {
        LinearLayout child = (LinearLayout) styleContainer.getChildAt(selectedStyleIndex);
        HorizontalScrollView scrollView = (HorizontalScrollView) styleContainer.getParent();
        scrollView.requestChildFocus(styleContainer, child);
    }
}
