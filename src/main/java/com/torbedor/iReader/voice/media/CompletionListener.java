/*
 * On engine completion, marks the wrapper playable and writes state 0 directly, without setState,
 * then posts a CompletionTask to the wrapper's main-thread handler.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class CompletionListener implements AacPlayer.OnCompletionListener {
    @Override
    public void onCompletion(AacPlayer mp) {
        this.mediaPlayer.canPlay = true;
        this.mediaPlayer.state = 0;
        this.mediaPlayer.handler.post(new CompletionTask(this));
    }

    final AacMediaPlayer mediaPlayer;

    CompletionListener(AacMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
