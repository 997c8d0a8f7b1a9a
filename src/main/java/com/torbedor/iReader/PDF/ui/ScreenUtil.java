package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.app.APP;

/**
 * The PDF reader's screen: its size and orientation as the reader last measured them (the view
 * the pages fill), and the tap zones that turn pages.
 */
public class ScreenUtil {
    private static int screenWidth;
    private static int screenHeight;
    private static boolean landscape;

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : APP.getAppResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : APP.getAppResources().getDisplayMetrics().heightPixels;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static int getViewWidth() {
        return getScreenWidth();
    }

    public static int getViewHeight() {
        return getScreenHeight();
    }

    public static boolean isLandscape() {
        return landscape;
    }

    public static void setPortrait() {
        landscape = false;
    }

    public static void setLandscape() {
        landscape = true;
    }

    /** Pages turn one at a time; there is no continuous scroll mode. */
    public static boolean isScrollMode() {
        return false;
    }

    /** The left third of the view goes back a page, the right third on, the middle opens the menu. */
    public static class TapArea {
        public static int locate(int x, int y) {
            int third = getViewWidth() / 3;
            return x < third ? -1 : x > getViewWidth() - third ? 1 : 0;
        }
    }
}
