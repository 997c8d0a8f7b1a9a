/*
 * Keeps one shared ConfigMgr that hands out the read settings and the general settings, each
 * loaded on first request. It also holds maps of theme, style and layout entries gathered from the
 * shared-preferences directory. load fills these maps first and then loads both configs.
 * saveToZipFile packs the three settings files into one archive.
 */
package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.ByteUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigMgr {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ConfigMgr instance = null;
    /**
     * Exact, case-sensitive names accepted by isValidedThemes. "theme_user" is the preferences
     * file that ConfigChanger writes.
     */
    private static final String[] validThemes = {"theme_bg1", "theme_bg_huyan", "theme_pager",
            "theme_bg2", "theme_bg3", "theme_user"};
    private Config_General generalConfig;
    private Config_Read readConfig;
    /**
     * LinkedHashMap keeps the sorted insertion order from loadThemes when the maps are iterated.
     */
    private Map<String, ThemeInfo> themes = new LinkedHashMap<String, ThemeInfo>();
    private Map<String, ThemeInfo> styles = new LinkedHashMap<String, ThemeInfo>();
    private Map<String, ThemeInfo> layouts = new LinkedHashMap<String, ThemeInfo>();
    public boolean mBakDBBookOpening;

    private ConfigMgr() {
    }

    public static ConfigMgr getInstance() {
        if (ConfigMgr.instance == null) {
            ConfigMgr.instance = new ConfigMgr();
        }
        return ConfigMgr.instance;
    }

    public void load() {
        loadThemes();
        loadReadConfig();
        loadGeneralConfig();
    }

    public void save() {
    }

    public boolean saveToZipFile(String rarPath) {
        boolean result = false;
        List<String> sourceFilsList = new ArrayList<String>();
        // The three files zipped are the read settings, the theme_user preferences and the general
        // settings.
        sourceFilsList.add(PATH.getSharePrefsDir() + "ReadSetting.xml");
        sourceFilsList.add(PATH.getSharePrefsDir() + "theme_user" + ".xml");
        sourceFilsList.add(PATH.getSharePrefsDir() + "GeneralSetting.xml");
        try {
            // Any exception from zipping leaves result false, so callers only see success or
            // failure.
            ByteUtil.zip(sourceFilsList, rarPath);
            result = true;
        } catch (Exception ex) {
        }

        return result;
    }


    public Config_Read getReadConfig() {
        // Loaded on first use, so this works even if load was never called.
        if (this.readConfig == null) {
            loadReadConfig();
        }
        return this.readConfig;
    }

    public Config_General getGeneralConfig() {
        if (this.generalConfig == null) {
            loadGeneralConfig();
        }
        return this.generalConfig;
    }

    private void loadReadConfig() {
        this.readConfig = Config_Read.load();
    }

    private void loadGeneralConfig() {
        // General settings come from the account manager, not from a file read here.
        this.generalConfig = com.torbedor.iReader.account.AccountManager.getInstance().getConfig();
    }


    // theme
    public synchronized void loadThemes() {
        ArrayList<ThemeInfo> styleTemp = new ArrayList<ThemeInfo>();
        ArrayList<ThemeInfo> themeTemp = new ArrayList<ThemeInfo>();
        ArrayList<ThemeInfo> layoutTemp = new ArrayList<ThemeInfo>();
        File f_theme_dir = new File(PATH.getSharePrefsDir());
        // The returned name array is ignored. The three lists are passed to ThemeFileFilter and
        // read back below.
        f_theme_dir.list(new ThemeFileFilter(this, styleTemp, themeTemp, layoutTemp));

        // Each list is sorted by ThemeInfo's natural order, null entries are skipped, and entries
        // are stored by name. A later duplicate name replaces the earlier value but keeps the
        // earlier position.
        Collections.sort(styleTemp);
        for (int i = 0, cnt = styleTemp.size(); i < cnt; i++) {
            ThemeInfo ti = styleTemp.get(i);
            if (ti != null) {
                themes.put(ti.name, ti);
            }
        }
        Collections.sort(themeTemp);
        for (int i = 0, cnt = themeTemp.size(); i < cnt; i++) {
            ThemeInfo ti = themeTemp.get(i);
            if (ti != null) {
                styles.put(ti.name, ti);
            }
        }
        Collections.sort(layoutTemp);
        for (int i = 0, cnt = layoutTemp.size(); i < cnt; i++) {
            ThemeInfo ti = layoutTemp.get(i);
            if (ti != null) {
                layouts.put(ti.name, ti);
            }
        }
    }

    public static boolean isValidedThemes(String fileName) {
        return Arrays.asList(validThemes).contains(fileName);
    }

    public Map<String, ThemeInfo> getThemes() {
        return themes;
    }

    public Map<String, ThemeInfo> getStyles() {
        return styles;
    }

    public Map<String, ThemeInfo> getLayouts() {
        return layouts;
    }

}
