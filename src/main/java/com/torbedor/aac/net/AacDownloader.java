package com.torbedor.aac.net;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;
import com.torbedor.net.ReaderHost;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a stream from an offset (an HTTP range request) on a thread of its own and hands each piece
 * to its listener. Placeholder hosts go to the app's bootstrap host (ReaderHost).
 */
public class AacDownloader implements Runnable {
    private final Object mLock;
    private final String mURL;
    private final int mOffset;
    private DownloadListener mListener;
    private volatile boolean mCanceled;
    private volatile int mDownloadOffset;
    private volatile int mContentLength;

    public AacDownloader(Object lock, String url, int offset) {
        mLock = lock;
        mURL = url;
        mOffset = offset;
        mDownloadOffset = offset;
    }

    public void setDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    public void startDownload() {
        new Thread(this, "AacDownloader").start();
    }

    public void cancelDownload() {
        mCanceled = true;
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** The stream offset downloaded up to. */
    public int getDownloadOffset() {
        return mDownloadOffset;
    }

    public int getContentLength() {
        return mContentLength;
    }

    @Override
    public void run() {
        HttpURLConnection conn;
        InputStream in;
        try {
            conn = (HttpURLConnection) new URL(ReaderHost.resolve(mURL)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (mOffset > 0) {
                conn.setRequestProperty("Range", "bytes=" + mOffset + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                fail(new AacError(code));
                return;
            }
            int skip = code == HttpURLConnection.HTTP_OK ? mOffset : 0;
            mContentLength = conn.getContentLength() + mOffset - skip;
            in = conn.getInputStream();
            while (skip > 0 && !mCanceled) {
                skip -= (int) Math.max(1, in.skip(skip));
            }
        } catch (IOException e) {
            fail(new AacError(EnumError.NET_CONNECT_FAIL));
            return;
        }
        byte[] buffer = new byte[8192];
        try {
            for (int n; !mCanceled && (n = in.read(buffer)) > 0; ) {
                mDownloadOffset += n;
                mListener.onReceiveData(this, buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            fail(new AacError(EnumError.NET_INTERRUPTION));
            return;
        } finally {
            conn.disconnect();
        }
        if (!mCanceled) {
            mListener.onDownloadComplete(this);
        }
    }

    private void fail(AacError error) {
        if (!mCanceled) {
            mListener.onDownloadError(this, error);
        }
    }

    public interface DownloadListener {
        void onReceiveData(AacDownloader downloader, byte[] rev, int offset, int len);

        void onDownloadError(AacDownloader downloader, AacError error);

        void onDownloadComplete(AacDownloader downloader);
    }
}
