package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;

/**
 * Where the decoder reads the AAC stream: a file, a download, or a DRM layer over either. readAt answers
 * the bytes from offset (fewer at the end of a file), or null with the reason in getReadAtError.
 */
public interface IAacDecodeDataSource {
    byte[] readAt(long offset, long size);

    AacError getReadAtError();

    void cancelRead();

    void resumeRead();

    void notifySeeking(boolean seeking);

    void notifyPrepareOK();

    void setBufferedCapicity(int capicity);

    void release();
}
