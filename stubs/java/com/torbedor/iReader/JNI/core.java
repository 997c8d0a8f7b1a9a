package com.torbedor.iReader.JNI;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.ui.JNIGLRender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the reader's native typesetting core (native in the real app, missing here). It
 * keeps the layout settings the reader hands it; applyConfigChange makes the pending settings the
 * ones in effect and onRefreshPage counts the page redraws that follow. The dictionary path is
 * kept for the word look-up. Chapters are appended as plain text (an HTML book's and an EPUB's
 * (x)html documents as their text, with a break after each block); the tap areas and the
 * auto-scroll state are kept.
 * Given a render (JNIGLRender), it lays the text out into pages of the render's size with the
 * font size, spacing and padding in effect, draws the current page there, turns pages, keeps the
 * reading position and finds words.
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
        if (relayout)
            layout();
        if (render != null)
            render.invalidate();
    }

    /** The page-turn effect is set up again from the current effect mode. */
    public void reloadTurnEffect() {
        refreshCount++;
    }

    protected final java.util.List<String> chapters = new java.util.ArrayList<String>();
    protected int gestureColumns;
    protected int[][] gestureAreas;
    protected boolean autoScrolling;

    /**
     * The screen's tap areas: the page is rows x 3 cells, numbered from 1 left to right and top to
     * bottom; a tap in a cell of the first, second or third list turns back, opens the menu or
     * turns on (getGestureArea).
     */
    public void setGestureArea(int columns, int[] top, int[] middle, int[] bottom) {
        gestureColumns = columns;
        gestureAreas = new int[][] {top, middle, bottom};
    }

    /** Appends the text file's chapter; false with error.code 404 when it can't be read. */
    public boolean appendChap(String path, com.torbedor.iReader.JNI.engine.ZLError error) {
        try {
            String chapter = new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8");
            String lower = path.toLowerCase();
            chapters.add(lower.endsWith(".html") || lower.endsWith(".htm") ? htmlText(chapter) : chapter);
            bookPath = path;
            layout();
            return true;
        } catch (Exception e) {
            if (error != null) {
                error.code = 404;
                error.msg = e.toString();
            }
            return false;
        }
    }

    /** An (x)html document's text, each block on a line of its own; its head (the title) is no text. */
    private static String htmlText(String markup) {
        return Html.fromHtml(markup.replaceFirst("(?is)<head[\\s>].*?</head>", "")).toString();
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
                    chapters.add(htmlText(out.toString("UTF-8")));
                }
            } finally {
                zip.close();
            }
            bookPath = path;
            layout();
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

    // ---- Page layout (text-reading): LayoutCore's members and the pages the reader shows ----

    protected JNIGLRender render;
    private String text = "";
    protected String bookPath;
    /** Each page: its lines as (start, end, baseline y) triples. */
    private final ArrayList<int[]> pages = new ArrayList<int[]>();
    private int pageIndex;
    /** The character the current page is kept at across layouts. */
    private int anchor;

    public core() {
    }

    /** A core that lays its pages out to the size of render and draws them there. */
    public core(JNIGLRender render) {
        this.render = render;
        if (render != null)
            render.setCore(this);
    }

    /** What a tap at (x, y) of the render asks: GESTURE_PREV, GESTURE_MENU, GESTURE_NEXT, or -1. */
    public int getGestureArea(float x, float y) {
        if (render == null || gestureAreas == null || render.getWidth() == 0 || render.getHeight() == 0)
            return -1;
        int cell = (int) (y * gestureColumns / render.getHeight()) * 3 + (int) (x * 3 / render.getWidth()) + 1;
        for (int action = 0; action < gestureAreas.length; action++)
            for (int area : gestureAreas[action])
                if (area == cell)
                    return action;
        return -1;
    }

    public static final int GESTURE_PREV = 0;
    public static final int GESTURE_MENU = 1;
    public static final int GESTURE_NEXT = 2;

    /** The open book's name (its file name without extension), path and length in characters. */
    public BookInfo getBookInfo() {
        return bookPath == null ? null : new BookInfo(bookPath, text.length());
    }

    /** A book file's record without opening it (its length in bytes); null when it is missing. */
    public static BookInfo getFileBookInfo(String path) {
        File file = new File(path);
        return file.isFile() ? new BookInfo(path, (int) file.length()) : null;
    }

    private Paint paint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float density = render == null ? 1 : render.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(Math.max(1, fontSize) * density);
        paint.setColor(fontColor);
        if (fontFamily != null && new File(fontFamily).isFile())
            paint.setTypeface(Typeface.createFromFile(fontFamily));
        return paint;
    }

    /**
     * Breaks the text into lines that fit the render's width less the padding, and the lines into
     * pages of its height; line height is the font size times (1 + line spacing), and a paragraph
     * ends with a gap of the font size times its section spacing. The current page is the one
     * holding the old page's first character.
     */
    protected void layout() {
        text = TextUtils.join("\n", chapters).replace("\r\n", "\n").replace('\r', '\n');
        pages.clear();
        int width = render == null ? 0 : render.getWidth() - paddingLeft - paddingRight;
        int height = render == null ? 0 : render.getHeight() - paddingTop - paddingBottom;
        if (width <= 0 || height <= 0 || text.length() == 0) {
            pages.add(new int[]{0, text.length(), 0});
            pageIndex = 0;
            return;
        }
        Paint paint = paint();
        float size = paint.getTextSize();
        float lineHeight = size * (1 + lineSpacePer);
        float sectGap = size * sectSpacePer;
        ArrayList<Integer> lines = new ArrayList<Integer>();
        float y = 0;
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            int pos = start;
            do {
                int count = Math.max(1, paint.breakText(text, pos, end, true, width, null));
                int lineEnd = Math.min(end, pos + count);
                if (y + lineHeight > height && !lines.isEmpty()) {
                    pages.add(toArray(lines));
                    lines.clear();
                    y = 0;
                }
                y += lineHeight;
                lines.add(pos);
                lines.add(lineEnd);
                lines.add((int) (y - (lineHeight - size)));
                pos = lineEnd;
            } while (pos < end);
            y += sectGap;
            start = end + 1;
        }
        if (!lines.isEmpty())
            pages.add(toArray(lines));
        gotoPosition(anchor);
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = list.get(i);
        return array;
    }

    /** Draws the current page on the render's canvas. */
    public void drawPage(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (pages.isEmpty())
            return;
        Paint paint = paint();
        int[] page = pages.get(pageIndex);
        for (int i = 0; i + 2 < page.length; i += 3)
            canvas.drawText(text, page[i], page[i + 1], paddingLeft, paddingTop + page[i + 2], paint);
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean onNextPage() {
        if (pageIndex + 1 >= pages.size())
            return false;
        pageIndex++;
        anchor = pages.get(pageIndex)[0];
        return true;
    }

    public boolean onPrevPage() {
        if (pageIndex == 0)
            return false;
        pageIndex--;
        anchor = pages.get(pageIndex)[0];
        return true;
    }

    /** The reading position: the character the current page is kept at. */
    public int getPosition() {
        return anchor;
    }

    /** Goes to the page that holds the character at position. */
    public void gotoPosition(int position) {
        anchor = position;
        pageIndex = 0;
        for (int i = 0; i < pages.size(); i++)
            if (pages.get(i)[0] <= position)
                pageIndex = i;
    }

    /** The text of the current page. */
    public String getPageText() {
        if (pages.isEmpty())
            return "";
        int[] page = pages.get(pageIndex);
        return text.substring(page[0], page[page.length - 2]);
    }

    /** The line of the current page at height y of the render, as its (start, end), or null. */
    public int[] getLineAt(float y) {
        if (pages.isEmpty())
            return null;
        int[] page = pages.get(pageIndex);
        float below = paint().getTextSize() * lineSpacePer;
        for (int i = 0; i + 2 < page.length; i += 3)
            if (y <= paddingTop + page[i + 2] + below)
                return new int[]{page[i], page[i + 1]};
        return null;
    }

    public String getText(int start, int end) {
        return text.substring(Math.max(0, start), Math.min(text.length(), end));
    }

    /** Where keyword occurs in the book (case ignored), in order; none for an empty keyword. */
    public ArrayList<Integer> searchKeywords(String keyword) {
        ArrayList<Integer> hits = new ArrayList<Integer>();
        if (keyword == null || keyword.length() == 0)
            return hits;
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length()))
            hits.add(i);
        return hits;
    }
}
