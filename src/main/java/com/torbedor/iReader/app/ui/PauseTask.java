package com.torbedor.iReader.app.ui;

/**
 * Runs a second after the screen paused: pauses its presenter unless the screen came back.
 */
class PauseTask implements Runnable {

    private final MainBaseActivity activity;

    PauseTask(MainBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isStopped())
            activity.pausePresenter();
    }
}
