/*
 * Turns an engine error into an exception for the callback. DATA_BAD, DRM_INVALID and unlisted
 * types become DrmException; file, cancelled-read and init failures become MediaException;
 * connection failures become NetworkErrorException with the network tip text.
 */
package com.torbedor.iReader.voice.media;

import android.accounts.NetworkErrorException;

import com.nortetec.smagazine.R;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.AacPlayer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.voice.exception.DrmException;
import com.torbedor.iReader.voice.exception.MediaException;

class PlayErrorListener implements AacPlayer.OnErrorListener {
    @Override
    public void onError(AacPlayer mp, AacError error) {
        // Written directly rather than through setState, so no onStateChanged is sent and onError
        // is the only report.
        this.mediaPlayer.state = 0;
        Exception ex = null;
        switch (error.mErrorType) {
            case DATA_BAD:
                ex = new DrmException("音频文件已损坏", error);
                break;
            case DRM_INVALID:
                ex = new DrmException("token内容有问题", error);
                break;
            case FILE_NOT_FOUND:
            case READ_AT_CANCEL:
                ex = new MediaException(APP.getString(R.string.online_net_error_tip), error);
                break;
            case PLAYER_INIT_FAIL:
                ex = new MediaException("初始化播放器失败", error);
                break;
            case NET_CONNECT_FAIL:
            case NET_INTERRUPTION:
                // Unlike the other cases, this one does not attach the AacError.
                ex = new NetworkErrorException(APP.getString(R.string.online_net_error_tip));
                break;
            default:
                ex = new DrmException("未知错误", error);
                break;

        }
        this.mediaPlayer.callback.onError(ex);
    }

    final AacMediaPlayer mediaPlayer;

    PlayErrorListener(AacMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
