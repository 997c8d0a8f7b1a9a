package com.torbedor.iReader.voice.down;

/** Where an audio chapter's download stands; a chapter with no status is not on the device. */
public enum DownloadStatus {
    FINISH
}
