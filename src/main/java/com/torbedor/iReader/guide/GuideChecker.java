package com.torbedor.iReader.guide;

import com.torbedor.iReader.DB.SPHelper;

/**
 * A first-use guide shows once: its key in the preferences remembers that it was shown.
 */
public class GuideChecker {

    public static boolean shouldShow(int stageId, int spKeyId) {
        String key = "guide_" + spKeyId;
        if (SPHelper.getInstance().getBoolean(key, false))
            return false;
        SPHelper.getInstance().setBoolean(key, true);
        return true;
    }
}
