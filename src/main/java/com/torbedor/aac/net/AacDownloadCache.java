package com.torbedor.aac.net;

/**
 * The downloaded part of a stream, from the offset its download started at. The reader trims what it has
 * played; a read before the start or far past the downloaded end asks for a new download there.
 */
public class AacDownloadCache {
    public static final int SUCESS_READ = 0;
    public static final int BEYOND_READ = 1;
    public static final int WAIT_READ = 2;
    static final int MAX_SIZE = 4 * 1024 * 1024;
    static final int KEEP = 64 * 1024;
    static final int FAR = 256 * 1024;

    private byte[] mData = new byte[64 * 1024];
    private int mStart;
    private int mLength;
    private boolean mOver;

    public AacDownloadCache(int startOffset) {
        mStart = startOffset;
    }

    /** Stores what fits of len bytes; answers how many. */
    public int writeData(byte[] b, int off, int len) {
        int n = Math.min(len, MAX_SIZE - mLength);
        if (mLength + n > mData.length) {
            byte[] grown = new byte[Math.min(MAX_SIZE, Math.max(mLength + n, mData.length * 2))];
            System.arraycopy(mData, 0, grown, 0, mLength);
            mData = grown;
        }
        System.arraycopy(b, off, mData, mLength, n);
        mLength += n;
        return n;
    }

    /** Drops what lies well before offset; true when room was made. */
    public boolean trimData(int offset) {
        int drop = offset - KEEP - mStart;
        if (drop <= 0 || offset > mStart + mLength) {
            return false;
        }
        System.arraycopy(mData, drop, mData, 0, mLength - drop);
        mStart += drop;
        mLength -= drop;
        return true;
    }

    public int readData(int offset, byte[] rv) {
        if (offset < mStart || offset > mStart + mLength + FAR) {
            return BEYOND_READ;
        }
        if (offset + rv.length > mStart + mLength) {
            return WAIT_READ;
        }
        System.arraycopy(mData, offset - mStart, rv, 0, rv.length);
        return SUCESS_READ;
    }

    public void writeOver() {
        mOver = true;
    }

    public boolean needWaitEnoughDataToPlay(int offset, int capacity) {
        return !mOver && mStart + mLength - offset < capacity;
    }

    /** A copy of what is downloaded (prepare has read up to maxReadOffset), kept for reads near the start. */
    public AacDownloadCache copyAsHead(int maxReadOffset) {
        AacDownloadCache head = new AacDownloadCache(mStart);
        head.writeData(mData, 0, mLength);
        head.writeOver();
        return head;
    }
}
