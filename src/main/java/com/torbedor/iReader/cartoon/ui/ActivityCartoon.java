package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The cartoon reader's screen; the store only asks whether its reminder list is being updated.
 */
public class ActivityCartoon extends ActivityBase {

    private static boolean reminderUpdating;

    public static boolean isReminderUpdating() {
        return reminderUpdating;
    }

    public static void setReminderUpdating(boolean updating) {
        reminderUpdating = updating;
    }
}
