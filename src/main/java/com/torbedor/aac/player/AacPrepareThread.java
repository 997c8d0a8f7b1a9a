package com.torbedor.aac.player;

import com.torbedor.aac.datasource.IAacDecodeDataSource;

/** Prepares the decoder on a thread of its own and tells its listener the outcome, unless cancelled. */
public class AacPrepareThread extends Thread {
    private final AacDecoder mDecoder;
    private final IAacDecodeDataSource mDataSource;
    private IPrepareListener mListener;
    private volatile boolean mCanceled;

    public AacPrepareThread(AacDecoder decoder, IAacDecodeDataSource dataSource) {
        super("AacPrepareThread");
        mDecoder = decoder;
        mDataSource = dataSource;
    }

    public void setPrepareLisetener(IPrepareListener listener) {
        mListener = listener;
    }

    public void cancel() {
        mCanceled = true;
    }

    boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public void run() {
        try {
            mDecoder.prepare(mDataSource, this);
            mDataSource.notifyPrepareOK();
            if (!mCanceled) {
                mListener.onPrepareComplete(this);
                return;
            }
        } catch (AacError e) {
            if (!mCanceled) {
                mListener.onPrepareError(this, e);
            }
        }
        mDecoder.release();
    }

    public interface IPrepareListener {
        void onPrepareComplete(AacPrepareThread thread);

        void onPrepareError(AacPrepareThread thread, AacError error);
    }
}
