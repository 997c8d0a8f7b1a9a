package com.torbedor.iReader.tools;

import java.util.Calendar;

/**
 * Date helper of the notes list: toDay gives the day (yyyymmdd) of a time in milliseconds.
 */
public class ImageUtil {
    public static int toDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
