package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/** An AAC file on the device. A read past its end answers the bytes there are (none past the end). */
public class AacFileDataSource implements IAacDecodeDataSource {
    private final RandomAccessFile mFile;
    private AacError mError;
    private volatile boolean mCancelRead;

    public AacFileDataSource(String path) throws FileNotFoundException {
        if (path == null) {
            throw new FileNotFoundException("no path");
        }
        mFile = new RandomAccessFile(path, "r");
    }

    @Override
    public synchronized byte[] readAt(long offset, long size) {
        if (mCancelRead) {
            mError = new AacError(EnumError.READ_AT_CANCEL);
            return null;
        }
        try {
            long length = mFile.length();
            int n = (int) Math.max(0, Math.min(size, length - offset));
            byte[] rv = new byte[n];
            mFile.seek(Math.min(offset, length));
            mFile.readFully(rv);
            mError = null;
            return rv;
        } catch (IOException e) {
            mError = new AacError(EnumError.DATA_BAD);
            return null;
        }
    }

    @Override
    public AacError getReadAtError() {
        return mError;
    }

    @Override
    public void cancelRead() {
        mCancelRead = true;
    }

    @Override
    public void resumeRead() {
        mCancelRead = false;
    }

    @Override
    public void notifySeeking(boolean seeking) {
    }

    @Override
    public void notifyPrepareOK() {
    }

    @Override
    public void setBufferedCapicity(int capicity) {
    }

    @Override
    public void release() {
        mCancelRead = true;
        try {
            mFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
