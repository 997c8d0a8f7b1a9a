/*
 * When the engine is prepared, schedules cleanup of the retired engines on the main handler,
 * reports the duration to the callback and moves the wrapper to state 3.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class PreparedListener implements AacPlayer.OnPreparedListener {
    @Override
    public void onPrepared(AacPlayer p) {
        this.mediaPlayer.handler.post(new PreparedCallbackTask(this));
        this.mediaPlayer.callback.onDuration(p.getDuration());
        this.mediaPlayer.setState(3);
    }

    final AacMediaPlayer mediaPlayer;

    PreparedListener(AacMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
