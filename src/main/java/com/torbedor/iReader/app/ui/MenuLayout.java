package com.torbedor.iReader.app.ui;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

/**
 * The reader's menu layout values: the status bar's and the bottom bar's heights, measured once by
 * the first screen and kept in the preferences.
 */
public class MenuLayout {
    public static int statusHeight;
    public static int footHeight;

    /*
     * The reader's timed settings: the sleep timer, the screen-close time and the read progress
     * style, kept in the preferences. The pickers show their choices as menu items whose action is
     * the setting's ACTION_* plus the index of the choice.
     */
    public static final String KEY_SLEEP = "setting_sleep_minutes";
    public static final String KEY_SCREEN_CLOSE = "setting_screen_close_minutes";
    public static final String KEY_READ_PROG_STYLE = "setting_read_prog_style";

    public static final int ACTION_SLEEP = 100;
    public static final int ACTION_SCREEN_CLOSE = 200;
    public static final int ACTION_READ_PROG_STYLE = 300;

    /** Minutes after which the sleep timer closes the reading screen; 0 is off. */
    public static int getSleepMinutes() {
        return SPHelper.getInstance().getInt(KEY_SLEEP, 0);
    }

    /** Minutes the screen stays on while reading; 0 follows the system, -1 keeps it on. */
    public static int getScreenCloseMinutes() {
        return SPHelper.getInstance().getInt(KEY_SCREEN_CLOSE, 0);
    }

    public static String getSleepText() {
        return textOf(R.array.setting_sleep_texts, indexOf(R.array.setting_sleep_minutes, getSleepMinutes()));
    }

    public static String getScreenCloseText() {
        return textOf(R.array.setting_screen_close_texts,
                indexOf(R.array.setting_screen_close_minutes, getScreenCloseMinutes()));
    }

    public static String getReadProgressStyleText() {
        return textOf(R.array.setting_read_prog_style_texts,
                SPHelper.getInstance().getInt(KEY_READ_PROG_STYLE, 0));
    }

    public static ArrayList<MenuItem> getSleepItems() {
        return items(R.array.setting_sleep_texts, ACTION_SLEEP);
    }

    public static ArrayList<MenuItem> getScreenCloseItems() {
        return items(R.array.setting_screen_close_texts, ACTION_SCREEN_CLOSE);
    }

    public static ArrayList<MenuItem> getReadProgressStyleItems() {
        return items(R.array.setting_read_prog_style_texts, ACTION_READ_PROG_STYLE);
    }

    /**
     * Saves the choice that a picked item stands for. An item of no picker here changes nothing and
     * gives false.
     */
    public static boolean setPicked(MenuItem item) {
        int index = item.action % 100;
        int[] minutes;
        switch (item.action - index) {
            case ACTION_SLEEP:
                minutes = APP.getAppResources().getIntArray(R.array.setting_sleep_minutes);
                if (index >= minutes.length)
                    return false;
                SPHelper.getInstance().setInt(KEY_SLEEP, minutes[index]);
                return true;
            case ACTION_SCREEN_CLOSE:
                minutes = APP.getAppResources().getIntArray(R.array.setting_screen_close_minutes);
                if (index >= minutes.length)
                    return false;
                SPHelper.getInstance().setInt(KEY_SCREEN_CLOSE, minutes[index]);
                return true;
            case ACTION_READ_PROG_STYLE:
                if (index >= APP.getAppResources().getStringArray(R.array.setting_read_prog_style_texts).length)
                    return false;
                SPHelper.getInstance().setInt(KEY_READ_PROG_STYLE, index);
                return true;
            default:
                return false;
        }
    }

    private static int indexOf(int valuesRes, int value) {
        int[] values = APP.getAppResources().getIntArray(valuesRes);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value)
                return i;
        }
        return 0;
    }

    private static String textOf(int textsRes, int index) {
        String[] texts = APP.getAppResources().getStringArray(textsRes);
        return texts[index >= 0 && index < texts.length ? index : 0];
    }

    private static ArrayList<MenuItem> items(int textsRes, int action) {
        String[] texts = APP.getAppResources().getStringArray(textsRes);
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        for (int i = 0; i < texts.length; i++)
            list.add(new MenuItem(texts[i], action + i));
        return list;
    }

    public static final int ACTION_EXPORT = 400;

    /** The notes export choices: to a file (ACTION_EXPORT), shared as text (ACTION_EXPORT + 1). */
    public static ArrayList<MenuItem> getExportMenu() {
        return items(R.array.cloud_note_export_texts, ACTION_EXPORT);
    }

    /** Where the menus under the title bar of the screen shown start (the shelf sets it). */
    public static int TOP_OFFSET;
}
