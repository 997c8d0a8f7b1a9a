package com.torbedor.iReader.voice.media;

import android.content.Context;
import android.media.AudioManager;

import com.torbedor.iReader.app.APP;

/**
 * Asks for the audio focus when playing starts. Another app's sound pauses the player; after a short loss
 * it plays on when the focus comes back.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private final IFocusPlayer player;
    private boolean pausedByLoss;

    public AudioFocusManager(IFocusPlayer player) {
        this.player = player;
    }

    public void requestFocus() {
        AudioManager audioManager = (AudioManager) APP.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (pausedByLoss) {
                pausedByLoss = false;
                player.start();
            }
        } else if (player.isPlaying()) {
            pausedByLoss = focusChange != AudioManager.AUDIOFOCUS_LOSS;
            player.pause();
        }
    }
}
