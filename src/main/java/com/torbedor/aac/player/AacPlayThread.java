package com.torbedor.aac.player;

import com.torbedor.aac.datasource.IAacDecodeDataSource;

/**
 * Plays a prepared stream frame by frame into the AudioTrack: started by the first resume, it waits while
 * paused, applies seeks, and tells its listener each frame's time, the end or an error.
 */
public class AacPlayThread implements Runnable {
    private final Thread mThread = new Thread(this, "AacPlayThread");
    private final AacDecoder mDecoder;
    private final IAacDecodeDataSource mDataSource;
    private final AudioTrack mAudioTrack;
    private final Object mLock = new Object();
    private IPlayListener mListener;
    private volatile boolean mPaused = true;
    private volatile boolean mStopped;
    private volatile int mSeekMs = -1;

    public AacPlayThread(AacDecoder decoder, IAacDecodeDataSource dataSource, AudioTrack audioTrack) {
        mDecoder = decoder;
        mDataSource = dataSource;
        mAudioTrack = audioTrack;
    }

    public void setPlayListener(IPlayListener listener) {
        mListener = listener;
    }

    public void seekTo(int millis) {
        synchronized (mLock) {
            mDataSource.notifySeeking(true);
            mSeekMs = millis;
        }
    }

    public void resume() {
        synchronized (mLock) {
            mPaused = false;
            mLock.notifyAll();
        }
        if (mThread.getState() == Thread.State.NEW) {
            mThread.start();
        }
        mAudioTrack.play();
    }

    public void pause() {
        mPaused = true;
        mAudioTrack.pause();
    }

    public void stop() {
        synchronized (mLock) {
            mStopped = true;
            mLock.notifyAll();
        }
        mDataSource.cancelRead();
    }

    @Override
    public void run() {
        mAudioTrack.open(mDecoder.getSampleRate(), mDecoder.getChannels());
        int index = 0;
        long frameUs = mDecoder.getFrameTimeUs(1);
        try {
            while (true) {
                synchronized (mLock) {
                    while (mPaused && !mStopped) {
                        mLock.wait();
                    }
                }
                if (mStopped) {
                    break;
                }
                if (mSeekMs >= 0) {
                    int seekMs;
                    synchronized (mLock) {
                        seekMs = mSeekMs;
                        mSeekMs = -1;
                    }
                    index = mDecoder.getFrameIndex(seekMs * 1000L);
                    mDecoder.flush();
                    mAudioTrack.flush();
                    synchronized (mLock) {
                        if (mSeekMs < 0) {
                            mDataSource.notifySeeking(false);
                        }
                    }
                }
                if (index >= mDecoder.getFrameCount()) {
                    mListener.onPlayComplete(this);
                    break;
                }
                byte[] frame = mDecoder.readFrame(index);
                if (frame == null) {
                    if (!mStopped) {
                        AacError error = mDataSource.getReadAtError();
                        mListener.onPlayError(this, error != null ? error : new AacError(EnumError.DATA_BAD));
                    }
                    break;
                }
                long timeUs = mDecoder.getFrameTimeUs(index++);
                mAudioTrack.write(mDecoder.decode(frame, timeUs), frameUs);
                mListener.onPlayFrame(this, timeUs + frameUs);
            }
        } catch (InterruptedException e) {
            mStopped = true;
        }
        mAudioTrack.stop();
        if (mStopped) {
            mDecoder.release();
        }
    }

    public interface IPlayListener {
        void onPlayFrame(AacPlayThread thread, long timeStampInMicroSeconds);

        void onPlayError(AacPlayThread thread, AacError error);

        void onPlayComplete(AacPlayThread thread);
    }
}
