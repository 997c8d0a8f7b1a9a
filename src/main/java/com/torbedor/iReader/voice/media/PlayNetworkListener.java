package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

/** While a stream waits for its download the player shows as loading (1), and as playing (3) again after. */
class PlayNetworkListener implements AacPlayer.NetworkListener {
    final AacMediaPlayer mediaPlayer;

    PlayNetworkListener(AacMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onPlayerStartWaitDownloadData(AacPlayer player) {
        if (this.mediaPlayer.getState() == 3) {
            this.mediaPlayer.setState(1);
        }
    }

    @Override
    public void onPlayerStopWaitDownloadData(AacPlayer player) {
        if (this.mediaPlayer.getState() == 1 && player.getPrepareSate() == AacPlayer.PREPARE_STATE_PREPARED) {
            this.mediaPlayer.setState(3);
        }
    }

    @Override
    public void onPlayerDownloadingData(AacPlayer player, int bufferedSize, int contentSize) {
    }

    @Override
    public void onPlayerDownloadSpeedChange(AacPlayer player, int bytesPerSecond) {
    }
}
