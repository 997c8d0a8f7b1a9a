package com.torbedor.iReader.applock;

/**
 * Shows the forgot-pattern grid and the next of the six reminders above it.
 */
public class RefreshRunnable implements Runnable {
    private final ActivityForgetPassword activity;

    public RefreshRunnable(ActivityForgetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.remindView.setText((String) activity.remindTexts.get(activity.selectedIndex % activity.remindTexts.size()));
        activity.selectedIndex++;
        activity.gridView.setAdapter(activity.adapter);
    }
}
