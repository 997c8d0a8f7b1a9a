package com.torbedor.iReader.app.ui;

/**
 * The reader's menu layout values: the status bar's and the bottom bar's heights, measured once by
 * the first screen and kept in the preferences.
 */
public class MenuLayout {
    public static int statusHeight;
    public static int footHeight;
}
