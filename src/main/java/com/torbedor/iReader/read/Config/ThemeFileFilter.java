package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

/**
 * Sorts the reading theme files of the preferences folder ("theme_*", "style_*", "layout_*")
 * into themes (files with colours), styles (with spacing) and layouts (with margins); a file
 * with all of them, such as the user's own "theme_user", goes in each list. The built-in files
 * are written before the first scan.
 */
public class ThemeFileFilter implements FilenameFilter {
    private final List<ThemeInfo> themes;
    private final List<ThemeInfo> styles;
    private final List<ThemeInfo> layouts;

    public ThemeFileFilter(ConfigMgr mgr, List<ThemeInfo> themes, List<ThemeInfo> styles, List<ThemeInfo> layouts) {
        this.themes = themes;
        this.styles = styles;
        this.layouts = layouts;
        Config_Read.writeBuiltInThemes();
    }

    @Override
    public boolean accept(File dir, String fileName) {
        if (!fileName.endsWith(".xml") || !(fileName.startsWith("theme_") || fileName.startsWith("style_")
                || fileName.startsWith("layout_")))
            return false;
        String name = fileName.substring(0, fileName.length() - 4);
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(name, APP.getPreferenceMode());
        String summary = prefs.getString("Summary", name);
        if (prefs.contains("DayBgColor"))
            themes.add(new ThemeInfo(name, summary));
        if (prefs.contains("LineSpace"))
            styles.add(new ThemeInfo(name, summary));
        if (prefs.contains("MarginLOne"))
            layouts.add(new ThemeInfo(name, summary));
        return true;
    }
}
