package com.torbedor.iReader.tools;

/**
 * String checks.
 */
public class StringUtil {

    /** Null or "" (a blank string is not empty). */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null, "" or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
