package com.torbedor.aac.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.PlaybackParams;

/**
 * The player's output: the host's AudioTrack for the stream's rate and channels, with the player's volume
 * and speed. Writes keep pace with playing time (at most a short buffer ahead), as a blocking track does.
 */
public class AudioTrack {
    static final long AHEAD_US = 200000;
    private android.media.AudioTrack mTrack;
    private Context mContext;
    private float mVolume = 1f;
    private PlaybackParameters mParameters = new PlaybackParameters(1f, 1f);
    private int mRate;
    private int mChannels;
    private long mDueUs;

    public void setContext(Context context) {
        mContext = context;
    }

    public synchronized void setVolume(float volume) {
        mVolume = volume;
        if (mTrack != null) {
            mTrack.setVolume(volume);
        }
    }

    public synchronized void setPlaybackParameters(PlaybackParameters parameters) {
        mParameters = parameters;
        if (mTrack != null) {
            mTrack.setPlaybackParams(new PlaybackParams().setSpeed(parameters.speed).setPitch(parameters.pitch));
        }
    }

    synchronized void open(int rate, int channels) {
        if (mTrack != null && rate == mRate && channels == mChannels) {
            return;
        }
        release();
        mRate = rate;
        mChannels = channels;
        int mask = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int size = Math.max(android.media.AudioTrack.getMinBufferSize(rate, mask, AudioFormat.ENCODING_PCM_16BIT), rate * channels);
        mTrack = new android.media.AudioTrack(AudioManager.STREAM_MUSIC, rate, mask, AudioFormat.ENCODING_PCM_16BIT, size,
                android.media.AudioTrack.MODE_STREAM);
        setVolume(mVolume);
        setPlaybackParameters(mParameters);
    }

    synchronized void play() {
        if (mTrack != null) {
            mTrack.play();
        }
    }

    synchronized void pause() {
        if (mTrack != null) {
            mTrack.pause();
        }
    }

    synchronized void flush() {
        mDueUs = 0;
        if (mTrack != null) {
            mTrack.flush();
        }
    }

    synchronized void stop() {
        if (mTrack != null) {
            mTrack.stop();
        }
    }

    /** Writes the PCM of durationUs of sound; waits while what is written runs ahead of the clock. */
    void write(byte[] pcm, long durationUs) throws InterruptedException {
        android.media.AudioTrack track;
        synchronized (this) {
            track = mTrack;
        }
        track.write(pcm, 0, pcm.length);
        long now = System.nanoTime() / 1000;
        long due;
        synchronized (this) {
            mDueUs = Math.max(mDueUs, now) + (long) (durationUs / mParameters.speed);
            due = mDueUs;
        }
        if (due - now > AHEAD_US) {
            Thread.sleep((due - now - AHEAD_US) / 1000);
        }
    }

    synchronized void release() {
        if (mTrack != null) {
            mTrack.release();
            mTrack = null;
        }
    }
}
