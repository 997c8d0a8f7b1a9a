package com.torbedor.iReader.Platform.Share;

/** Hears how a share card ended: sent to its target or not. */
public interface ShareCallback {
    void onShareResult(ShareEnum target, boolean shared);
}
