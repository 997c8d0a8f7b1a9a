package com.torbedor.iReader.read.Config;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.RenderConfig;

/**
 * The reading settings (preferences "ReadSetting"): font, chosen theme, style and layout, light,
 * page turning and the reader's switches. Themes, styles and layouts are preferences files of
 * their own (colours; line, section and indent spacing; padding and margins in inches), from which
 * buildRenderConfig makes the values the core lays pages out with.
 */
public class Config_Read {

    public enum ReadMode {
        Normal, AutoScroll, TTS
    }

    public static final int MIN_FONT_SIZE = 12;
    public static final int MAX_FONT_SIZE = 40;
    /** Core flags: info bars, page-curl shading, indent, two pages, night colours. */
    public static final int FLAG_TOP_INFO_BAR = 1;
    public static final int FLAG_REAL_BOOK = 2;
    public static final int FLAG_BOTTOM_INFO_BAR = 4;
    public static final int FLAG_INDENT = 8;
    public static final int FLAG_TWO_PAGE = 0x40;
    public static final int FLAG_NIGHT = 0x100;

    public int mFontSize = 18;
    public String mFontFamily = "";
    public String mFontEnFamily = "";
    public String mReadTheme = "theme_bg1";
    public String mReadStyle = "style_def";
    public String mReadLayout = "layout_def";
    public String mReadNightStyleFile = "theme_bg3";
    public int mReadLayoutMode;
    public float mBrightness = -1f;
    public boolean mAutoBrightness = true;
    public float mNeightBrightness = 0.2f;
    public boolean mNeightAutoBrightness;
    public int mBookEffectMode = 1;
    public int mAutoScrollEffectMode;
    public int mAutoScrollSpeed = 5;
    public int mScreenDirection;
    public ReadMode mReadMode = ReadMode.Normal;
    public boolean mIsVLayout;
    public boolean mEnableTwoPage;
    public boolean mEnableRealBook = true;
    public boolean mEnableIndent = true;
    public boolean mShowTopInfoBar = true;
    public boolean mShowBottomInfoBar = true;
    public boolean mShowSysBar;

    private static SharedPreferences prefs(String name) {
        return APP.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Config_Read load() {
        Config_Read config = new Config_Read();
        SharedPreferences p = prefs("ReadSetting");
        config.mFontSize = p.getInt("FontSize", config.mFontSize);
        config.mFontFamily = p.getString("FontFamily", config.mFontFamily);
        config.mFontEnFamily = p.getString("FontEnFamily", config.mFontEnFamily);
        config.mReadTheme = p.getString("ReadTheme", config.mReadTheme);
        config.mReadStyle = p.getString("ReadStyle", config.mReadStyle);
        config.mReadLayout = p.getString("ReadLayout", config.mReadLayout);
        config.mReadLayoutMode = p.getInt("ReadLayoutMode", 0);
        config.mBrightness = p.getFloat("Brightness", config.mBrightness);
        config.mAutoBrightness = p.getBoolean("AutoBrightness", config.mAutoBrightness);
        config.mNeightBrightness = p.getFloat("NeightBrightness", config.mNeightBrightness);
        config.mNeightAutoBrightness = p.getBoolean("NeightAutoBrightness", false);
        config.mBookEffectMode = p.getInt("BookEffectMode", config.mBookEffectMode);
        config.mAutoScrollEffectMode = p.getInt("AutoScrollEffect", 0);
        config.mAutoScrollSpeed = p.getInt("AutoScrollSpeed", config.mAutoScrollSpeed);
        config.mScreenDirection = p.getInt("ScreenDirection", 0);
        config.mReadMode = ReadMode.values()[p.getInt("ReadMode", 0)];
        config.mIsVLayout = p.getBoolean("VLayout", false);
        config.mEnableTwoPage = p.getBoolean("TwoPage", false);
        config.mEnableRealBook = p.getBoolean("RealBook", true);
        config.mEnableIndent = p.getBoolean("Indent", true);
        config.mShowTopInfoBar = p.getBoolean("ShowTopInfoBar", true);
        config.mShowBottomInfoBar = p.getBoolean("ShowBottomInfoBar", true);
        config.mShowSysBar = p.getBoolean("ShowSysBar", false);
        return config;
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor e = prefs("ReadSetting").edit();
        if (value instanceof Boolean)
            e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            e.putInt(key, (Integer) value);
        else if (value instanceof Float)
            e.putFloat(key, (Float) value);
        else
            e.putString(key, value == null ? null : value.toString());
        e.commit();
    }

    /** Writes the built-in themes, styles and layouts that are not in the preferences folder yet. */
    public static void writeBuiltInThemes() {
        theme("theme_bg1", 0xFFF5F0E6, 0xFF333333);
        theme("theme_bg2", 0xFFCCE8CF, 0xFF223322);
        theme("theme_bg3", 0xFF1E1E1E, 0xFF8A8A8A);
        theme("theme_bg_huyan", 0xFFC7EDCC, 0xFF2E3B2E);
        theme("theme_pager", 0xFFE9DFC7, 0xFF4A3B28);
        style("style_def", "def", 1.2f, 0.8f);
        style("style_publish", "publish", 1.0f, 0.6f);
        style("style_web", "web", 1.4f, 1.0f);
        style("style_fresh", "fresh", 1.6f, 1.2f);
        layout("layout_def", 0.15f, 0.2f);
        if (!prefs("theme_user").contains("DayBgColor")) {
            theme("theme_user", 0xFFFFFFFF, 0xFF000000);
            style("theme_user", "def", 1.2f, 0.8f);
            layout("theme_user", 0.15f, 0.2f);
        }
    }

    private static void theme(String name, int bg, int font) {
        if (!prefs(name).contains("DayBgColor"))
            prefs(name).edit().putString("Summary", name).putInt("DayBgColor", bg).putInt("DayFontColor", font)
                    .putBoolean("DayUseBgImg", false).commit();
    }

    private static void style(String name, String summary, float line, float sect) {
        if (!prefs(name).contains("LineSpace"))
            prefs(name).edit().putString("Summary", summary).putFloat("LineSpace", line).putFloat("SectSpace", sect)
                    .putFloat("IndentChar", 2f).commit();
    }

    private static void layout(String name, float padding, float margin) {
        if (prefs(name).contains("MarginLOne"))
            return;
        SharedPreferences.Editor e = prefs(name).edit();
        for (String side : new String[]{"L", "T", "R", "B"}) {
            e.putFloat("Padding" + side + "One", padding);
            e.putFloat("Margin" + side + "One", margin);
        }
        e.commit();
    }

    private static int inToPixel(float inches) {
        return (int) (inches * APP.getAppContext().getResources().getDisplayMetrics().xdpi + 0.5f);
    }

    /** The render values of the chosen theme, style and layout (the night theme in night mode). */
    public RenderConfig buildRenderConfig() {
        RenderConfig rc = new RenderConfig();
        rc.setFontSize(mFontSize);
        rc.setFontFamily(mFontFamily);
        rc.setFontEnFamily(mFontEnFamily);
        fillTheme(isNightMode() ? mReadNightStyleFile : mReadTheme, rc);
        fillStyle(mReadStyle, rc);
        SharedPreferences l = prefs(mReadLayout);
        rc.setPaddingLeft(inToPixel(l.getFloat("PaddingLOne", 0)));
        rc.setPaddingTop(inToPixel(l.getFloat("PaddingTOne", 0)));
        rc.setPaddingRight(inToPixel(l.getFloat("PaddingROne", 0)));
        rc.setPaddingBottom(inToPixel(l.getFloat("PaddingBOne", 0)));
        rc.setMarginLeft(inToPixel(l.getFloat("MarginLOne", 0)));
        rc.setMarginTop(inToPixel(l.getFloat("MarginTOne", 0)));
        rc.setMarginRight(inToPixel(l.getFloat("MarginROne", 0)));
        rc.setMarginBottom(inToPixel(l.getFloat("MarginBOne", 0)));
        rc.IsRealBookMode(mEnableRealBook);
        rc.setEnableIndent(mEnableIndent);
        rc.setEnableShowTopInfoBar(mShowTopInfoBar);
        rc.setEnableShowBottomInfoBar(mShowBottomInfoBar);
        return rc;
    }

    private void fillTheme(String theme, RenderConfig rc) {
        SharedPreferences t = prefs(theme);
        rc.setBgColor(t.getInt("DayBgColor", 0xFFFFFFFF));
        rc.setFontColor(t.getInt("DayFontColor", 0xFF000000));
        rc.setBgImgPath(t.getString("DayBgImgPath", null));
        rc.isUseBgImgPath(t.getBoolean("DayUseBgImg", false));
    }

    private void fillStyle(String style, RenderConfig rc) {
        SharedPreferences s = prefs(style);
        rc.setLineSpace(s.getFloat("LineSpace", 1.2f));
        rc.setSectSapce(s.getFloat("SectSpace", 0.8f));
        rc.setIndentWidth(s.getFloat("IndentChar", 2f));
    }

    /** Keeps the size within MIN_FONT_SIZE..MAX_FONT_SIZE; the config gets the size kept. */
    public void changeFontSizeTo(int size, RenderConfig rc) {
        mFontSize = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, size));
        rc.setFontSize(mFontSize);
        put("FontSize", mFontSize);
    }

    public void changeFontFamilyTo(String font, RenderConfig rc) {
        mFontFamily = font;
        rc.setFontFamily(font);
        put("FontFamily", font);
    }

    public void changeFontEnFamilyTo(String font, RenderConfig rc) {
        mFontEnFamily = font;
        rc.setFontEnFamily(font);
        put("FontEnFamily", font);
    }

    /** Night mode is the general config's switch; the night theme is then drawn. */
    public boolean isNightMode() {
        return AccountManager.getInstance().getConfig().nightMode;
    }

    /** A theme other than the night theme becomes the day theme the reader returns to. */
    public void changeThemeTo(String theme, RenderConfig rc) {
        if (!theme.equals(mReadNightStyleFile)) {
            mReadTheme = theme;
            put("ReadTheme", theme);
            AccountManager.getInstance().getConfig().mReadCurrStyle = theme;
            AccountManager.getInstance().getConfig().save();
        }
        fillTheme(theme, rc);
    }

    public void changeStyleTo(String style, RenderConfig rc) {
        mReadStyle = style;
        put("ReadStyle", style);
        fillStyle(style, rc);
    }

    public void changeLayoutTo(String layout, int orientation, RenderConfig rc) {
        mReadLayout = layout;
        put("ReadLayout", layout);
        RenderConfig built = buildRenderConfig();
        rc.setPaddingLeft(built.getPaddingLeft());
        rc.setPaddingTop(built.getPaddingTop());
        rc.setPaddingRight(built.getPaddingRight());
        rc.setPaddingBottom(built.getPaddingBottom());
        rc.setMarginLeft(built.getMarginLeft());
        rc.setMarginTop(built.getMarginTop());
        rc.setMarginRight(built.getMarginRight());
        rc.setMarginBottom(built.getMarginBottom());
    }

    public void changeLayoutModeTo(int layoutMode, RenderConfig rc) {
        mReadLayoutMode = layoutMode;
        put("ReadLayoutMode", layoutMode);
    }

    /** The theme's own colour changes: the user theme takes it and becomes the theme. */
    public void changeBgColor(int color) {
        prefs("theme_user").edit().putInt("DayBgColor", color).putBoolean("DayUseBgImg", false).commit();
        mReadTheme = "theme_user";
        put("ReadTheme", mReadTheme);
    }

    public void changeBgImage(String path) {
        prefs("theme_user").edit().putString("DayBgImgPath", path).putBoolean("DayUseBgImg", path != null).commit();
        mReadTheme = "theme_user";
        put("ReadTheme", mReadTheme);
    }

    public void changeFontColor(int color) {
        prefs("theme_user").edit().putInt("DayFontColor", color).commit();
        mReadTheme = "theme_user";
        put("ReadTheme", mReadTheme);
    }

    public int getEnableFlag() {
        int flag = 0;
        if (mShowTopInfoBar) flag |= FLAG_TOP_INFO_BAR;
        if (mEnableRealBook) flag |= FLAG_REAL_BOOK;
        if (mShowBottomInfoBar) flag |= FLAG_BOTTOM_INFO_BAR;
        if (mEnableIndent) flag |= FLAG_INDENT;
        if (mEnableTwoPage) flag |= FLAG_TWO_PAGE;
        if (isNightMode()) flag |= FLAG_NIGHT;
        return flag;
    }

    public void changeBrightnessTo(float brightness) { mBrightness = brightness; put("Brightness", brightness); }
    public void enableAutoBrightness(boolean enable) { mAutoBrightness = enable; put("AutoBrightness", enable); }
    public void changeNeightBrightnessTo(float brightness) { mNeightBrightness = brightness; put("NeightBrightness", brightness); }
    public void enableNeightAutoBrightness(boolean enable) { mNeightAutoBrightness = enable; put("NeightAutoBrightness", enable); }
    public void enableTwoPage(boolean enable) { mEnableTwoPage = enable; put("TwoPage", enable); }
    public void enableRealBook(boolean enable) { mEnableRealBook = enable; put("RealBook", enable); }
    public void enableIndent(boolean enable) { mEnableIndent = enable; put("Indent", enable); }
    public void enableShowTopInfoBar(boolean enable) { mShowTopInfoBar = enable; put("ShowTopInfoBar", enable); }
    public void enableShowBottomInfoBar(boolean enable) { mShowBottomInfoBar = enable; put("ShowBottomInfoBar", enable); }
    public void enableShowSysBar(boolean enable) { mShowSysBar = enable; put("ShowSysBar", enable); }
    public void changeHVLayout(boolean isVertical) { mIsVLayout = isVertical; put("VLayout", isVertical); }
    public void changeTurnBookEffectTo(int effect) { mBookEffectMode = effect; put("BookEffectMode", effect); }
    public void changeAutoScrollEffectTo(int mode) { mAutoScrollEffectMode = mode; put("AutoScrollEffect", mode); }
    public void changeAutoScrollSpeedTo(int speed) { mAutoScrollSpeed = speed; put("AutoScrollSpeed", speed); }
    public void changeScreenDirctionTo(int direction) { mScreenDirection = direction; put("ScreenDirection", direction); }
    public void changeReadModeTo(ReadMode mode) { mReadMode = mode; put("ReadMode", mode.ordinal()); }
    public void enableCustomLightUp(boolean enable) { put("CustomLightUp", enable); }
    public void enableRestMind(boolean enable) { put("RestMind", enable); }
    public void enableShowImmersive(boolean enable) { put("ShowImmersive", enable); }
    public void enableShowLastLine(boolean enable) { put("ShowLastLine", enable); }
    public void enableVolumeKey(boolean enable) { put("VolumeKey", enable); }
    public void enableShowBatteryNumber(boolean enable) { put("ShowBatteryNumber", enable); }
    public void enableShowPositionByPage(boolean enable) { put("ShowPositionByPage", enable); }
    public void enableFullScreenNextPage(boolean enable) { put("FullScreenNextPage", enable); }
    public void enableOpenGL(boolean enable) { put("OpenGL", enable); }
    public void enableChmZoom(boolean enable) { put("ChmZoom", enable); }
    public void enableAnnotation(boolean enable) { put("Annotation", enable); }
    public void changeLanguage(boolean used) { put("Language", used); }
    public void changeAutoCloud(boolean enable) { put("AutoCloud", enable); }
    public void changeCustomLightUpTimeTo(int time) { put("CustomLightUpTime", time); }
    public void changeRestMindTimeTo(int time) { put("RestMindTime", time); }
    public void changeReadProgStyleTo(int style) { put("ReadProgStyle", style); }
    public void changeEbk3CacheChapLen(int len) { put("Ebk3CacheChapLen", len); }
    public void changeTTSModeTo(int mode) { put("TTSMode", mode); }
    public void changeTTSSpeedTo(int speed) { put("TTSSpeed", speed); }
    public void changeTTSVoiceLocalTo(String voice) { put("TTSVoiceLocal", voice); }
    public void changeTTSVoiceOnlineTo(String voice) { put("TTSVoiceOnline", voice); }
    public void changeTTSRestMindTime(int time) { put("TTSRestMindTime", time); }
    public void changeTTSExitTimeout(int timeout) { put("TTSExitTimeout", timeout); }
}
