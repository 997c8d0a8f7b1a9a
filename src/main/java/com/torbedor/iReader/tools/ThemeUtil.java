package com.torbedor.iReader.tools;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * The current theme's backgrounds for the reader's title bars and screens.
 */
public class ThemeUtil {

    public static Drawable getTitleBarBackground() {
        return new ColorDrawable(ThemeManager.getInstance().getColor(R.color.theme_title_bar));
    }

    public static void setViewBackground(View view) {
        view.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.theme_window_background));
    }
}
