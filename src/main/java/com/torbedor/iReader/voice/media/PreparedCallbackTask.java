/*
 * Runs on the main handler after the new engine is prepared, stopping and discarding every retired
 * engine, guide clips included.
 */
package com.torbedor.iReader.voice.media;

class PreparedCallbackTask implements Runnable {
    @Override
    public void run() {
        this.listener.mediaPlayer.clearOldPlayers(true);
    }

    final PreparedListener listener;

    PreparedCallbackTask(PreparedListener listener) {
        this.listener = listener;
    }
}
