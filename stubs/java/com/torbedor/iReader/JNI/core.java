package com.torbedor.iReader.JNI;

/**
 * Stand-in for the reader's native typesetting core (native in the real app, missing here). It
 * keeps the layout settings the reader hands it; applyConfigChange makes the pending settings the
 * ones in effect and onRefreshPage counts the page redraws that follow. The dictionary path is
 * kept for the word look-up.
 */
public class core {

    public static final int FLAG_NONE = 0;

    private static String dictPath;

    protected int fontSize;
    protected int fontColor;
    protected String fontFamily;
    protected String fontEnFamily;
    protected float lineSpacePer;
    protected float lineSpaceInnerPer;
    protected float sectSpacePer;
    protected float sectSpaceInnerPer;
    protected int paddingLeft, paddingTop, paddingRight, paddingBottom;
    protected int bgColor;
    protected String bgImgPath;
    protected boolean useBgImg;
    protected int enableFlag;
    protected int effectMode;
    protected int language;
    protected boolean verticalLayout;
    protected int pendingChanges;
    protected int refreshCount;

    public static void setDictPath(String path) {
        dictPath = path;
    }

    public static String getDictPath() {
        return dictPath;
    }

    public void setConfigFontSize(int size) {
        fontSize = size;
        pendingChanges++;
    }

    public void setConfigFontColor(int color) {
        fontColor = color;
        pendingChanges++;
    }

    public void setConfigFontFamily(String family) {
        fontFamily = family;
        pendingChanges++;
    }

    public void setConfigFontEnFamily(String family) {
        fontEnFamily = family;
        pendingChanges++;
    }

    public void setConfigLineSpacePer(float per) {
        lineSpacePer = per;
        pendingChanges++;
    }

    public void setConfigLineSpaceInnerPer(float per) {
        lineSpaceInnerPer = per;
        pendingChanges++;
    }

    public void setConfigSectSpacePer(float per) {
        sectSpacePer = per;
        pendingChanges++;
    }

    public void setConfigSectSpaceInnerPer(float per) {
        sectSpaceInnerPer = per;
        pendingChanges++;
    }

    public void setConfigPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        pendingChanges++;
    }

    public void setConfigBg(int color, String imgPath, boolean useImg) {
        bgColor = color;
        bgImgPath = imgPath;
        useBgImg = useImg;
        pendingChanges++;
    }

    public void setConfigEnableFlag(int flag) {
        enableFlag = flag;
        pendingChanges++;
    }

    public void setConfigEffectMode(int mode) {
        effectMode = mode;
    }

    public void setConfigLanguage(int language) {
        this.language = language;
        pendingChanges++;
    }

    public void setConfigIsVerticalLayout(boolean vertical) {
        verticalLayout = vertical;
        pendingChanges++;
    }

    /** Takes the settings given since the last call into the layout; false when none changed. */
    public boolean applyConfigChange() {
        boolean changed = pendingChanges > 0;
        pendingChanges = 0;
        return changed;
    }

    public void onRefreshPage(boolean relayout) {
        refreshCount++;
    }

    /** The page-turn effect is set up again from the current effect mode. */
    public void reloadTurnEffect() {
        refreshCount++;
    }
}
