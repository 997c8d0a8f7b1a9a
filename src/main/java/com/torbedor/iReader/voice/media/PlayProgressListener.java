package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class PlayProgressListener implements AacPlayer.OnProgressListener {
    final AacMediaPlayer mediaPlayer;

    PlayProgressListener(AacMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onPlayPositionChange(AacPlayer player, int playPosition) {
        this.mediaPlayer.callback.onPositionChanged(playPosition);
    }
}
