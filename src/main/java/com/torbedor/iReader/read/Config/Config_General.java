package com.torbedor.iReader.read.Config;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The reader's one general config: skin and theme, app state, orientation, the app-lock pattern
 * and the settings switches. Kept in the shared preferences "GeneralSetting", one key per public
 * field; reached as AccountManager.getInstance().getConfig().
 */
public class Config_General {

    public static final String DEFAULT_SKIN = "\u7ecf\u5178\u6728\u7eb9";

    public String skinName = DEFAULT_SKIN;
    public String theme = "";
    public boolean trackAppState = true;
    public boolean landscape;
    public String password = "";
    public boolean immersiveMode;
    public boolean protectEyes;
    public String protectEyesMode = "";
    public boolean showStatusBar = true;
    public boolean showTopInfoBar = true;
    public boolean showBottomInfoBar = true;
    public boolean showBatteryPercent;
    public boolean landscapeTwoPage;
    public boolean showBookSide = true;
    public boolean volumeKeyTurnPage = true;
    public boolean fullscreenNextPage;
    public boolean cloudAutoSync;
    public boolean appLock;
    public boolean openBookEffect = true;
    public boolean pushSwitch = true;
    public boolean disableZoom;
    public boolean verticalLayout;
    /** The shelf category shown last. */
    public String currentClass = "";

    private static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("GeneralSetting", Context.MODE_PRIVATE);
    }

    public static Config_General load() {
        Config_General config = new Config_General();
        config.reload();
        return config;
    }

    /** Reads every field back from the preferences; a field never saved keeps its value. */
    public void reload() {
        SharedPreferences prefs = prefs();
        try {
            for (Field f : fields()) {
                if (!prefs.contains(f.getName()))
                    continue;
                if (f.getType() == boolean.class)
                    f.setBoolean(this, prefs.getBoolean(f.getName(), false));
                else
                    f.set(this, prefs.getString(f.getName(), ""));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void save() {
        SharedPreferences.Editor editor = prefs().edit();
        try {
            for (Field f : fields()) {
                if (f.getType() == boolean.class)
                    editor.putBoolean(f.getName(), f.getBoolean(this));
                else
                    editor.putString(f.getName(), (String) f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        editor.commit();
    }

    public void setPassword(String password) {
        this.password = password;
        save();
    }

    private Field[] fields() {
        java.util.List<Field> list = new java.util.ArrayList<Field>();
        for (Field f : Config_General.class.getFields())
            if (!Modifier.isStatic(f.getModifiers()))
                list.add(f);
        return list.toArray(new Field[0]);
    }

    /** Night reading (the read config then draws its night theme). */
    public boolean nightMode;
    /** The day theme the reader returns to when night mode ends. */
    public String mReadCurrStyle = "theme_bg1";
    public boolean msgBanner = true;
    public boolean animationDisabled;
    public boolean bookShelfCoverFlowDisabled;
    public boolean onlineCoverDisabled;
    public boolean debugDrawRenderArea;
    public boolean debugDrawMarginArea;
    public boolean debugDrawSectArea;
    public boolean debugDrawLineArea;

    public void changeNight(boolean enable) { nightMode = enable; save(); }
    public void changePush(boolean enable) { pushSwitch = enable; save(); }
    public void changeMsgBanner(boolean enable) { msgBanner = enable; save(); }
    public void disableAnimation(boolean disable) { animationDisabled = disable; save(); }
    public void disableBookShelfCoverFlow(boolean disable) { bookShelfCoverFlowDisabled = disable; save(); }
    public void disableOnlineCover(boolean disable) { onlineCoverDisabled = disable; save(); }
    public void changeReaderSkinTo(String fileName) { skinName = fileName; save(); }
    public void enableDebugDrawRenderArea(boolean enable) { debugDrawRenderArea = enable; save(); }
    public void enableDebugDrawMarginArea(boolean enable) { debugDrawMarginArea = enable; save(); }
    public void enableDebugDrawSectArea(boolean enable) { debugDrawSectArea = enable; save(); }
    public void enableDebugDrawLineArea(boolean enable) { debugDrawLineArea = enable; save(); }

    /** An int setting: kept through SPHelper. */
    public void changeRecentListSortTypeTo(int type) {
        com.torbedor.iReader.DB.SPHelper.getInstance().setInt("recentListSortType", type);
    }

    /** The shelf's categories, a JSON list (ShelfClassManager). */
    public String mBookShlefClassList = "[]";

    public void changeBookShelfClassList(String list) {
        mBookShlefClassList = list;
        save();
    }
}
