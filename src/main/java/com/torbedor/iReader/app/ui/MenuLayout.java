package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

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

    /** The rest reminder's reading time in minutes; 0 is off. */
    public static final String KEY_REST = "setting_rest_minutes";
    /** Height of the reading menu's bars, px. */
    public static int BAR_HEIGHT = 48;
    public static final int DEFAULT_STYLE = 0;

    public static int getRestMinutes() {
        return SPHelper.getInstance().getInt(KEY_REST, 0);
    }

    /**
     * The PDF reading menu: a row of buttons, each id naming its action; zoom is offered while the
     * page fits its view.
     */
    public static View create(Context context, boolean fitsView) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int[][] rows = {
                {R.id.pdf_menu_chapters, R.string.pdf_menu_chapters, R.id.pdf_menu_progress, R.string.pdf_menu_progress,
                        R.id.pdf_menu_bookmark, R.string.pdf_menu_bookmark, R.id.pdf_menu_zoom, R.string.pdf_menu_zoom},
                {R.id.pdf_menu_bright, R.string.pdf_menu_bright, R.id.pdf_menu_annotate, R.string.pdf_menu_annotate,
                        R.id.pdf_menu_share, R.string.pdf_menu_share, R.id.pdf_menu_rotate, R.string.pdf_menu_rotate}};
        for (int[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            for (int i = 0; i < row.length; i += 2) {
                Button button = new Button(context);
                button.setId(row[i]);
                button.setText(row[i + 1]);
                line.addView(button, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            layout.addView(line);
        }
        layout.findViewById(R.id.pdf_menu_zoom).setEnabled(fitsView);
        return layout;
    }

    /** Where the menus under the title bar of the screen shown start (the shelf sets it). */
    public static int TOP_OFFSET;
}
