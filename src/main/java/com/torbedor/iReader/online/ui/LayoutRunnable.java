package com.torbedor.iReader.online.ui;

/** After a return to the screen, the top tabs show for a tab's page only. */
class LayoutRunnable implements Runnable {
    private final ActivityOnline activity;

    LayoutRunnable(ActivityOnline activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.currentUrl != null)
            activity.updateTopTabVisibility(activity.currentUrl);
    }
}
