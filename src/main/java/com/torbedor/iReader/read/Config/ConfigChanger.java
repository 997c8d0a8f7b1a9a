/*
 * Applies reader setting changes that come through ConfigListener and through this class's own
 * extra methods. Each change goes to the shared Config_Read or Config_General held by ConfigMgr,
 * and many also update a RenderConfig built once from the read config and save the value into the
 * "theme_user" preferences. When a core was passed to the constructor, render-related changes are
 * then sent to it with the matching setConfig call, usually followed by applyConfigChange and
 * onRefreshPage. With the no-argument constructor those calls are skipped, so only the stored
 * settings change. Several toggles share refreshReader, which resends the read config's enable
 * flag before applying and refreshing.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.Util;

public class ConfigChanger implements ConfigListener {
    /**
     * Core that renders the open book; it stays null when the no-argument constructor is used, and
     * each method checks it before sending anything.
     */
    private core readCore;
    /**
     * Built once from the read config at construction and then changed in place by the setters
     * below; values sent to the core are read back from it.
     */
    private RenderConfig renderConfig;
    /**
     * The "theme_user" preferences file that holds day colours, spacing, padding and margins.
     */
    private SharedPreferences themePrefs;

    /**
     * Both constructors build the render config and open the preferences, but only this one binds
     * a core.
     */
    public ConfigChanger(core pvReadController) {
        this.readCore = pvReadController;
        this.renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        this.themePrefs = APP.getAppContext().getSharedPreferences("theme_user", APP.getPreferenceMode());
    }

    public ConfigChanger() {
        this.renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        this.themePrefs = APP.getAppContext().getSharedPreferences("theme_user", APP.getPreferenceMode());
    }

    @Override
    public void sizeIn() {
        getRenderConfig();
        // Takes the current size from renderConfig and asks for one more, so 20 becomes 21. The
        // core then gets the size read back from renderConfig after changeFontSizeTo, not the
        // local value. Unlike sizeTo, there is no applyConfigChange call before the refresh.
        int size = this.renderConfig.getFontSize() + 1;
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(size, this.renderConfig);
        if (this.readCore != null) {
            this.readCore.setConfigFontSize(this.renderConfig.getFontSize());
            this.readCore.onRefreshPage(true);
        }
    }

    @Override
    public void sizeOut() {
        getRenderConfig();
        // Same path as sizeIn with one less, so 20 becomes 19.
        int size = this.renderConfig.getFontSize() - 1;
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(size, this.renderConfig);
        if (this.readCore != null) {
            this.readCore.setConfigFontSize(this.renderConfig.getFontSize());
            this.readCore.onRefreshPage(true);
        }
    }

    @Override
    public void sizeTo(int size) {
        getRenderConfig();
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(size, this.renderConfig);
        if (this.readCore != null) {
            this.readCore.setConfigFontSize(this.renderConfig.getFontSize());
            // Unlike sizeIn and sizeOut, this path applies the change before refreshing.
            this.readCore.applyConfigChange();
            this.readCore.onRefreshPage(true);
        }
    }

    @Override
    public void sizeToLevel(int level) {
    }

    @Override
    public void brightnessTo(float brightness) {
        // Brightness values are only stored in the read config, and nothing is sent to the core.
        ConfigMgr.getInstance().getReadConfig().changeBrightnessTo(brightness);
    }

    @Override
    public void enableAutoBrightness(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableAutoBrightness(enable);
    }

    @Override
    public void neightBrightnessTo(float brightness) {
        ConfigMgr.getInstance().getReadConfig().changeNeightBrightnessTo(brightness);
    }

    @Override
    public void enableNeightAutoBrightness(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableNeightAutoBrightness(enable);
    }

    @Override
    public void bgImgTo(String path) {
        getRenderConfig();
        ConfigMgr.getInstance().getReadConfig().changeBgImage(path);
        // A null path turns the background image off and any other path turns it on. The same test
        // is saved as DayUseBgImg next to the path.
        this.renderConfig.isUseBgImgPath(path != null);
        this.renderConfig.setBgImgPath(path);
        Util.setSetting(this.themePrefs, "DayBgImgPath", path);
        Util.setSetting(this.themePrefs, "DayUseBgImg", path != null);
        if (this.readCore != null) {
            this.readCore.setConfigBg(this.renderConfig.getBgColor(), this.renderConfig.getBgImgPath(),
                    this.renderConfig.isUseBgImgPath());
            // Background changes refresh with false, while font, spacing and theme changes pass
            // true.
            this.readCore.onRefreshPage(false);
        }
    }

    @Override
    public void bgColorTo(int color) {
        getRenderConfig();
        // Night mode is read before changeBgColor, so applyConfigChange runs only when the colour
        // change switched night mode (for example false before and true after).
        boolean lastMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
        ConfigMgr.getInstance().getReadConfig().changeBgColor(color);
        // Picking a colour turns the background image off, both in renderConfig and in the saved
        // DayUseBgImg.
        this.renderConfig.isUseBgImgPath(false);
        this.renderConfig.setBgColor(color);
        Util.setSetting(this.themePrefs, "DayBgColor", color);
        Util.setSetting(this.themePrefs, "DayUseBgImg", false);
        if (this.readCore != null) {
            // The enable flag and night mode are read after changeBgColor, so the core gets the
            // values that match the new colour.
            int flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            boolean isNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
            this.readCore.setConfigEnableFlag(flag);
            this.readCore.setConfigBg(this.renderConfig.getBgColor(), this.renderConfig.getBgImgPath(),
                    this.renderConfig.isUseBgImgPath());
            if (isNightMode != lastMode) {
                this.readCore.applyConfigChange();
            }
            this.readCore.onRefreshPage(false);
        }
    }

    @Override
    public void fontColorTo(int color) {
        getRenderConfig();
        ConfigMgr.getInstance().getReadConfig().changeFontColor(color);
        // The colour is saved as DayFontColor, and the core gets it back from renderConfig.
        this.renderConfig.setFontColor(color);
        Util.setSetting(this.themePrefs, "DayFontColor", color);
        if (this.readCore != null) {
            ConfigMgr.getInstance().getReadConfig().isNightMode();
            this.readCore.setConfigFontColor(this.renderConfig.getFontColor());
            this.readCore.applyConfigChange();
            this.readCore.onRefreshPage(true);
        }
    }

    @Override
    public void useBgImg(boolean flag) {
        getRenderConfig();
        // Only renderConfig and the saved flag change here; nothing is sent to the core.
        this.renderConfig.isUseBgImgPath(flag);
        markLayoutChanged(false);
        Util.setSetting(this.themePrefs, "DayUseBgImg", flag);
    }

    @Override
    public void fontFamilyTo(String font, int type) {
        getRenderConfig();
        // Type 0 changes the main font family, and any other type changes the En family. Each is
        // sent to the core with its own setter.
        if (type == 0) {
            ConfigMgr.getInstance().getReadConfig().changeFontFamilyTo(font, this.renderConfig);
            if (this.readCore != null) {
                this.readCore.setConfigFontFamily(this.renderConfig.getFontFamily());
                this.readCore.applyConfigChange();
                this.readCore.onRefreshPage(true);
            }
        } else {
            ConfigMgr.getInstance().getReadConfig().changeFontEnFamilyTo(font, this.renderConfig);
            if (this.readCore != null) {
                this.readCore.setConfigFontEnFamily(this.renderConfig.getFontEnFamily());
                this.readCore.applyConfigChange();
                this.readCore.onRefreshPage(true);
            }
        }
        // Both branches set the static fontFamilyChanged flag on the TXT browser activity and
        // queue feature task 5, even when no core is bound.
        Activity_BookBrowser_TXT.fontFamilyChanged = true;
        TaskMgr.getInstance().addFeatureTask(5);
    }

    @Override
    public void lineSpaceTo(float space) {
        getRenderConfig();
        // Line space is stored in renderConfig and the prefs. The core gets it as the line spacing
        // and half of it as the inner spacing, so 1.2 gives 0.6.
        this.renderConfig.setLineSpace(space);
        Util.setSetting(this.themePrefs, "LineSpace", space);
        if (this.readCore != null) {
            this.readCore.setConfigLineSpacePer(this.renderConfig.getLineSpace());
            this.readCore.setConfigLineSpaceInnerPer(this.renderConfig.getLineSpace() * 0.5f);
            this.readCore.applyConfigChange();
            this.readCore.onRefreshPage(true);
        }
    }

    @Override
    public void sectSpaceTo(float space) {
        getRenderConfig();
        // Unlike line space, section spacing sends the same value to both the outer and the inner
        // setting.
        this.renderConfig.setSectSapce(space);
        Util.setSetting(this.themePrefs, "SectSpace", space);
        if (this.readCore != null) {
            this.readCore.setConfigSectSpacePer(this.renderConfig.getSectSpace());
            this.readCore.setConfigSectSpaceInnerPer(this.renderConfig.getSectSpace());
            this.readCore.applyConfigChange();
            this.readCore.onRefreshPage(true);
        }
    }

    @Override
    public void indentCharTo(float ident) {
        getRenderConfig();
        // Indent width goes only to renderConfig and the IndentChar pref and is not sent to the
        // core here.
        this.renderConfig.setIndentWidth(ident);
        markLayoutChanged(true);
        Util.setSetting(this.themePrefs, "IndentChar", ident);
    }

    @Override
    public void enableShowInfoBar(boolean enable) {
    }

    @Override
    public void enableRealBook(boolean enable) {
    }

    @Override
    public void paddingLRTo(int padding) {
        getRenderConfig();
        // Left and right get the same pixel value in renderConfig. The prefs store it converted to
        // inches by Util.pixelToIn under the One keys. The core gets all four paddings, so top and
        // bottom are resent unchanged.
        this.renderConfig.setPaddingLeft(padding);
        this.renderConfig.setPaddingRight(padding);
        Util.setSetting(this.themePrefs, "PaddingLOne",
                Util.pixelToIn(APP.getAppContext(), padding));
        Util.setSetting(this.themePrefs, "PaddingROne",
                Util.pixelToIn(APP.getAppContext(), padding));
        if (this.readCore != null) {
            this.readCore.setConfigPadding(this.renderConfig.getPaddingLeft(), this.renderConfig.getPaddingTop(),
                    this.renderConfig.getPaddingRight(), this.renderConfig.getPaddingBottom());
            this.readCore.applyConfigChange();
            this.readCore.onRefreshPage(true);
        }
    }

    @Override
    public void paddingTBTo(int padding) {
        getRenderConfig();
        // Mirror of paddingLRTo for top and bottom.
        this.renderConfig.setPaddingTop(padding);
        this.renderConfig.setPaddingBottom(padding);
        Util.setSetting(this.themePrefs, "PaddingTOne",
                Util.pixelToIn(APP.getAppContext(), padding));
        Util.setSetting(this.themePrefs, "PaddingBOne",
                Util.pixelToIn(APP.getAppContext(), padding));
        if (this.readCore != null) {
            this.readCore.setConfigPadding(this.renderConfig.getPaddingLeft(), this.renderConfig.getPaddingTop(),
                    this.renderConfig.getPaddingRight(), this.renderConfig.getPaddingBottom());
            this.readCore.applyConfigChange();
            this.readCore.onRefreshPage(true);
        }
    }

    public void marginLRTo(int margin, int layout) {
        // Margins are written to renderConfig and the prefs only; the core is not called.
        this.renderConfig.setMarginLeft(margin);
        this.renderConfig.setMarginRight(margin);
        markLayoutChanged(true);
        float marginF = Util.pixelToIn(APP.getAppContext(), margin);
        // The layout number picks the set of pref keys: 0 uses the One keys, 1 the Two keys and 3
        // the Scroll keys. Any other number leaves the prefs unchanged, while renderConfig still
        // takes the margin.
        if (layout == 0) {
            Util.setSetting(this.themePrefs, "MarginLOne", marginF);
            Util.setSetting(this.themePrefs, "MarginROne", marginF);
        } else if (layout == 1) {
            Util.setSetting(this.themePrefs, "MarginLTwo", marginF);
            Util.setSetting(this.themePrefs, "MarginRTwo", marginF);
        } else if (layout == 3) {
            Util.setSetting(this.themePrefs, "MarginLScroll", marginF);
            Util.setSetting(this.themePrefs, "MarginRScroll", marginF);
        }
    }

    public void marginTBTo(int margin, int layout) {
        // Same layout-to-key rule as marginLRTo, for top and bottom.
        this.renderConfig.setMarginTop(margin);
        this.renderConfig.setMarginBottom(margin);
        markLayoutChanged(true);
        float marginF = Util.pixelToIn(APP.getAppContext(), margin);
        if (layout == 0) {
            Util.setSetting(this.themePrefs, "MarginTOne", marginF);
            Util.setSetting(this.themePrefs, "MarginBOne", marginF);
        } else if (layout == 1) {
            Util.setSetting(this.themePrefs, "MarginTTwo", marginF);
            Util.setSetting(this.themePrefs, "MarginBTwo", marginF);
        } else if (layout == 3) {
            Util.setSetting(this.themePrefs, "MarginTScroll", marginF);
            Util.setSetting(this.themePrefs, "MarginBScroll", marginF);
        }
    }

    @Override
    public void themeTo(String theme) {
        getRenderConfig();
        // changeThemeTo loads the theme into renderConfig. Background, font colour and the enable
        // flag are then all sent before a single applyConfigChange and refresh.
        ConfigMgr.getInstance().getReadConfig().changeThemeTo(theme, this.renderConfig);
        if (this.readCore != null) {
            this.readCore.setConfigBg(this.renderConfig.getBgColor(), this.renderConfig.getBgImgPath(),
                    this.renderConfig.isUseBgImgPath());
            this.readCore.setConfigFontColor(this.renderConfig.getFontColor());
            int flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            this.readCore.setConfigEnableFlag(flag);
            this.readCore.applyConfigChange();
            this.readCore.onRefreshPage(true);
        }
    }

    @Override
    public void styleTo(String style) {
        getRenderConfig();
        // changeStyleTo fills renderConfig's spacing values, which are sent with the same
        // half-inner rule as lineSpaceTo. This path applies the change without calling
        // onRefreshPage.
        ConfigMgr.getInstance().getReadConfig().changeStyleTo(style, this.renderConfig);
        if (this.readCore != null) {
            int flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            this.readCore.setConfigLineSpacePer(this.renderConfig.getLineSpace());
            this.readCore.setConfigLineSpaceInnerPer(this.renderConfig.getLineSpace() * 0.5f);
            this.readCore.setConfigSectSpacePer(this.renderConfig.getSectSpace());
            this.readCore.setConfigSectSpaceInnerPer(this.renderConfig.getSectSpace());
            this.readCore.setConfigEnableFlag(flag);
            LogUtil.error("LOG", "LineSpace:" + this.renderConfig.getLineSpace() + ",SectSpace:"
                    + this.renderConfig.getSectSpace());
            this.readCore.applyConfigChange();
        }
    }

    @Override
    public void layoutTo(String layout, int orientation, boolean anipage) {
        getRenderConfig();
        // Only the padding is resent after changeLayoutTo, and the change is applied without a
        // page refresh.
        ConfigMgr.getInstance().getReadConfig().changeLayoutTo(layout, orientation, this.renderConfig);
        if (this.readCore != null) {
            this.readCore.setConfigPadding(this.renderConfig.getPaddingLeft(), this.renderConfig.getPaddingTop(),
                    this.renderConfig.getPaddingRight(), this.renderConfig.getPaddingBottom());
            this.readCore.applyConfigChange();
        }
    }

    public void layoutModeTo(int layoutMode) {
        getRenderConfig();
        // Only the read config and renderConfig are updated; the core is not called.
        ConfigMgr.getInstance().getReadConfig().changeLayoutModeTo(layoutMode, this.renderConfig);
    }

    public void enableNightMode(boolean enable, boolean isRenderReload) {
        // The general night setting changes first in both branches.
        ConfigMgr.getInstance().getGeneralConfig().changeNight(enable);
        // Without a reload, themeTo switches to the night style file or back to the current style
        // and sends it to the core in the usual way.
        if (!isRenderReload) {
            if (enable) {
                themeTo(ConfigMgr.getInstance().getReadConfig().mReadNightStyleFile);
            } else {
                themeTo(ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle);
            }
        } else {
            getRenderConfig();
            // With a reload and no core bound, only the general night setting changes and the
            // theme is left as it was.
            if (this.readCore != null) {
                if (enable) {
                    ConfigMgr.getInstance().getReadConfig().changeThemeTo(
                            ConfigMgr.getInstance().getReadConfig().mReadNightStyleFile, this.renderConfig);
                } else {
                    ConfigMgr.getInstance().getReadConfig()
                            .changeThemeTo(ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle, this.renderConfig);
                }
                int flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
                // Adding -3 with AND clears the bit worth 2 in the enable flag, and then 16, 32
                // and 256 are set. For example, a flag of 7 becomes 5 and then 309.
                int coreFlag = (flag & -3) | 16 | 32 | 256;
                // Background and font colour come from a fresh RenderConfig built from the read
                // config after changeThemeTo, not from this.renderConfig.
                RenderConfig config = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
                this.readCore.setConfigBg(config.getBgColor(), config.getBgImgPath(), config.isUseBgImgPath());
                this.readCore.setConfigFontColor(config.getFontColor());
                this.readCore.setConfigEnableFlag(coreFlag);
                this.readCore.applyConfigChange();
                this.readCore.onRefreshPage(true);
            }
        }
    }

    public void enableTwoPage(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableTwoPage(enable);
        refreshReader();
    }

    /**
     * Toggles that skip refreshReader, like this one, are only stored; nothing is sent to the
     * core.
     */
    public void enableCustomLightUp(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableCustomLightUp(enable);
    }

    public void enableRestMind(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableRestMind(enable);
    }

    @Override
    public void enableShowSysBar(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowSysBar(enable);
        refreshReader();
    }

    public void enableShowImmersive(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowImmersive(enable);
        refreshReader();
    }

    public void enableShowLastLine(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowLastLine(enable);
    }

    public void enableVolumeKey(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableVolumeKey(enable);
        refreshReader();
    }

    public void enableGlobalRealBook(boolean enable) {
        // Joins the new value to the current mode with AND. Disabling always clears it, and
        // enabling keeps whatever renderConfig already had, so false stays false.
        this.renderConfig.IsRealBookMode(this.renderConfig.IsRealBookMode() & enable);
        ConfigMgr.getInstance().getReadConfig().enableRealBook(enable);
        refreshReader();
    }

    public void enableGlobalIndent(boolean enable) {
        // Indent is set in renderConfig and the read config, but unlike the info bar toggles below
        // it does not go through refreshReader.
        this.renderConfig.setEnableIndent(enable);
        ConfigMgr.getInstance().getReadConfig().enableIndent(enable);
    }

    public void enableShowTopInfoBar(boolean enable) {
        this.renderConfig.setEnableShowTopInfoBar(enable);
        ConfigMgr.getInstance().getReadConfig().enableShowTopInfoBar(enable);
        refreshReader();
    }

    public void enableShowBottomInfoBar(boolean enable) {
        this.renderConfig.setEnableShowBottomInfoBar(enable);
        ConfigMgr.getInstance().getReadConfig().enableShowBottomInfoBar(enable);
        refreshReader();
    }

    public void enableShowBatteryNumber(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowBatteryNumber(enable);
    }

    public void enableShowPositionByPage(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowPositionByPage(enable);
    }

    public void enableFullScreenNextPage(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableFullScreenNextPage(enable);
        refreshReader();
    }

    public void enableOpenGL(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableOpenGL(enable);
        refreshReader();
    }

    public void enableChmZoom(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableChmZoom(enable);
    }

    public void enablePushSwitch(boolean enable) {
        // Push and message banner switches go to the general config, not the read config.
        ConfigMgr.getInstance().getGeneralConfig().changePush(enable);
    }

    public void enableMsgBanner(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().changeMsgBanner(enable);
    }

    public void customLightUpTimeTo(int time) {
        ConfigMgr.getInstance().getReadConfig().changeCustomLightUpTimeTo(time);
    }

    public void restMindTimeTo(int time) {
        ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(time);
    }

    public void restReadProgStyleTo(int style) {
        ConfigMgr.getInstance().getReadConfig().changeReadProgStyleTo(style);
    }

    public void turnBookEffectTo(int effect) {
        // The stored mode is compared before changeTurnBookEffectTo runs, so feature task 12 is
        // queued only when the effect differs. Picking the current effect again queues nothing.
        if (effect != ConfigMgr.getInstance().getReadConfig().mBookEffectMode) {
            TaskMgr.getInstance().addFeatureTask(12);
        }
        ConfigMgr.getInstance().getReadConfig().changeTurnBookEffectTo(effect);
        if (this.readCore != null) {
            this.readCore.setConfigEffectMode(effect);
            // reloadTurnEffect follows setConfigEffectMode, so the reload sees the new mode before
            // the page is redrawn.
            this.readCore.reloadTurnEffect();
            this.readCore.onRefreshPage(true);
        }
    }

    public void autoScrollEffectTo(int mode) {
        ConfigMgr.getInstance().getReadConfig().changeAutoScrollEffectTo(mode);
    }

    public void screenDirectionTo(int direction) {
        ConfigMgr.getInstance().getReadConfig().changeScreenDirctionTo(direction);
    }

    public void ebk3CacheChapLenTo(int len) {
        ConfigMgr.getInstance().getReadConfig().changeEbk3CacheChapLen(len);
    }

    public void readModeTo(Config_Read.ReadMode mode) {
        ConfigMgr.getInstance().getReadConfig().changeReadModeTo(mode);
    }

    public void autoScrollSpeedTo(int speed) {
        ConfigMgr.getInstance().getReadConfig().changeAutoScrollSpeedTo(speed);
    }

    public void ttsModeTo(int mode) {
        ConfigMgr.getInstance().getReadConfig().changeTTSModeTo(mode);
    }

    public void ttsSpeedTo(int speed) {
        ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(speed);
    }

    public void ttsVoiceLocalTo(String voiceLocal) {
        ConfigMgr.getInstance().getReadConfig().changeTTSVoiceLocalTo(voiceLocal);
    }

    public void ttsVoiceOnlineTo(String voiceOnline) {
        ConfigMgr.getInstance().getReadConfig().changeTTSVoiceOnlineTo(voiceOnline);
    }

    public void ttsRestMindTimeTo(int time) {
        ConfigMgr.getInstance().getReadConfig().changeTTSRestMindTime(time);
    }

    public void ttsExitTimeoutTo(int timeout) {
        ConfigMgr.getInstance().getReadConfig().changeTTSExitTimeout(timeout);
    }

    public void disableAnimation(boolean disableAnimation) {
        ConfigMgr.getInstance().getGeneralConfig().disableAnimation(disableAnimation);
    }

    public void disableBookShelfCoverFlow(boolean disable) {
        ConfigMgr.getInstance().getGeneralConfig().disableBookShelfCoverFlow(disable);
    }

    public void disableOnlineCover(boolean disable) {
        ConfigMgr.getInstance().getGeneralConfig().disableOnlineCover(disable);
    }

    public void readerSkinTo(String fileName) {
        ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(fileName);
    }

    public void enableDebugDrawRenderArea(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawRenderArea(enable);
    }

    public void enableDebugDrawMarginArea(boolean debugDrawType) {
        ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawMarginArea(debugDrawType);
    }

    public void enableDebugDrawSectArea(boolean debugDrawType) {
        ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawSectArea(debugDrawType);
    }

    public void enableDebugDrawLineArea(boolean debugDrawType) {
        ConfigMgr.getInstance().getGeneralConfig().enableDebugDrawLineArea(debugDrawType);
    }

    public void recentListSortTypeTo(int type) {
        ConfigMgr.getInstance().getGeneralConfig().changeRecentListSortTypeTo(type);
    }

    /**
     * Returns the live field, not a copy, so callers that change it change the render settings
     * this instance sends to the core.
     */
    public RenderConfig getRenderConfig() {
        return this.renderConfig;
    }

    private void markLayoutChanged(boolean changed) {
    }

    /**
     * Shared tail for toggles that affect drawing. It resends the read config's current enable
     * flag, then applies the change and refreshes the page. With no core bound it does nothing.
     */
    private void refreshReader() {
        if (this.readCore != null) {
            int flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            this.readCore.setConfigEnableFlag(flag);
            this.readCore.applyConfigChange();
            this.readCore.onRefreshPage(true);
        }
    }

    public void enableAnnotation(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableAnnotation(enable);
    }

    public void changeLauguage(boolean isLauUesd) {
        ConfigMgr.getInstance().getReadConfig().changeLanguage(isLauUesd);
        if (this.readCore != null) {
            // The core takes the language as an int: true becomes 1 and false becomes 0.
            this.readCore.setConfigLanguage(isLauUesd ? 1 : 0);
            this.readCore.applyConfigChange();
            this.readCore.onRefreshPage(true);
        }
    }

    public void changeHVLayout(boolean isHorizontal) {
        ConfigMgr.getInstance().getReadConfig().changeHVLayout(isHorizontal);
        if (this.readCore != null) {
            // The turn effect is reloaded after the layout change is applied and before the page
            // is refreshed.
            this.readCore.setConfigIsVerticalLayout(isHorizontal);
            this.readCore.applyConfigChange();
            this.readCore.reloadTurnEffect();
            this.readCore.onRefreshPage(true);
        }
    }

    public void enableCloud(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().changeAutoCloud(enable);
    }
}
