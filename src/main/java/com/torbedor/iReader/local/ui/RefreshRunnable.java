package com.torbedor.iReader.local.ui;


/** Redraws the list after files came in. */
class RefreshRunnable implements Runnable {

    private final ActivityLocalBase activity;

    RefreshRunnable(ActivityLocalBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.fileAdapter != null)
            activity.fileAdapter.notifyDataSetChanged();
    }
}
