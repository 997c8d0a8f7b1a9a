/*
 * Carries out a queued load on the main thread. It records whether the source is remote or local,
 * swaps or reuses the engine, and then sets the data source, seeks and starts through the wrapper.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.tools.BASE64;

class PlayDataSourceTask implements Runnable {
    final String mediaUrl;
    final boolean stopPre;
    final String token;
    final float from;

    final AacMediaPlayer mediaPlayer;
    PlayDataSourceTask(AacMediaPlayer mediaPlayer, String mediaUrl, boolean stopPre, String token, float from) {
        this.mediaPlayer = mediaPlayer;
        this.mediaUrl = mediaUrl;
        this.stopPre = stopPre;
        this.token = token;
        this.from = from;
    }

    @Override
    public void run() {
        if (mediaUrl != null) {
            if (this.mediaUrl.contains("http://") || this.mediaUrl.contains("https://")) {
                this.mediaPlayer.networkUrl = this.mediaUrl;
                this.mediaPlayer.localPath = null;
            } else {
                this.mediaPlayer.networkUrl = null;
                this.mediaPlayer.localPath = this.mediaUrl;
            }
            // 暂停延时大于0 这么处理
            if (this.mediaPlayer.pauseDelay == 0) {
                // Reusing the engine keeps its listeners attached, and no retired entry is
                // created.
                this.mediaPlayer.player.stop();
            } else {
                // Drops the non-guide retired engines first, so only guide clips and the engine
                // being retired remain until PreparedCallbackTask clears them all.
                this.mediaPlayer.clearOldPlayers(false);
                this.mediaPlayer.oldPlayers.add(this.mediaPlayer.player);
                // 播放新资源时 停止之前的资源
                if (stopPre) {
                    this.mediaPlayer.player.stopDelay();
                }
                this.mediaPlayer.releaseListeners();
                this.mediaPlayer.initPlayer(this.mediaPlayer.mode);
            }

            this.mediaPlayer.player.setDataSource(mediaUrl, BASE64.decode(token));
            this.mediaPlayer.player.seekTo(from);
            // start() sets state 3 if the engine is already prepared; otherwise it sets 1 until
            // PreparedListener fires.
            this.mediaPlayer.start();
        }
    }
}
