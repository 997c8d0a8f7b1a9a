package com.torbedor.iReader.JNI;

/**
 * Stand-in for the reader's native typesetting core (native in the real app, missing here). It
 * keeps the layout settings the reader hands it; applyConfigChange makes the pending settings the
 * ones in effect and onRefreshPage counts the page redraws that follow. The dictionary path is
 * kept for the word look-up. Chapters are appended as plain text (an EPUB's (x)html documents with
 * their tags dropped); the tap areas and the auto-scroll state are kept.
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

    protected final java.util.List<String> chapters = new java.util.ArrayList<String>();
    protected int gestureColumns;
    protected int[][] gestureAreas;
    protected boolean autoScrolling;

    /** The screen's tap areas: columns per row, and the area numbers of each of the three rows. */
    public void setGestureArea(int columns, int[] top, int[] middle, int[] bottom) {
        gestureColumns = columns;
        gestureAreas = new int[][] {top, middle, bottom};
    }

    /** Appends the text file's chapter; false with error.code 404 when it can't be read. */
    public boolean appendChap(String path, com.torbedor.iReader.JNI.engine.ZLError error) {
        try {
            chapters.add(new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8"));
            return true;
        } catch (Exception e) {
            if (error != null) {
                error.code = 404;
                error.msg = e.toString();
            }
            return false;
        }
    }

    /** Appends each (x)html document of the EPUB as a chapter of its text; false when it can't be read. */
    public boolean appendEpub(String path) {
        try {
            java.util.zip.ZipFile zip = new java.util.zip.ZipFile(path);
            try {
                java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    java.util.zip.ZipEntry e = entries.nextElement();
                    String name = e.getName().toLowerCase();
                    if (!name.endsWith(".html") && !name.endsWith(".xhtml") && !name.endsWith(".htm"))
                        continue;
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    java.io.InputStream in = zip.getInputStream(e);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                    in.close();
                    chapters.add(out.toString("UTF-8").replaceAll("<[^>]*>", ""));
                }
            } finally {
                zip.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onTryStartAutoScroll() {
        autoScrolling = true;
    }

    public void onStopAutoScroll() {
        autoScrolling = false;
    }
}
