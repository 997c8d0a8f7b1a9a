package com.torbedor.iReader.theme.loader;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;

/**
 * The reader's theme: its colours, drawables and sizes. The app ships one theme, so each value
 * comes from the app's own resources.
 */
public class ThemeManager {

    private static ThemeManager instance;

    public static synchronized ThemeManager getInstance() {
        if (instance == null)
            instance = new ThemeManager();
        return instance;
    }

    public int getColor(int id) {
        return APP.getAppResources().getColor(id);
    }

    public ColorStateList getColorStateList(int id) {
        return APP.getAppResources().getColorStateList(id);
    }

    public Drawable getDrawable(int id) {
        return APP.getAppResources().getDrawable(id);
    }

    public boolean getBoolean(int id) {
        return APP.getAppResources().getBoolean(id);
    }

    public int getDimensionPixelSize(int id) {
        return APP.getAppResources().getDimensionPixelSize(id);
    }
}
