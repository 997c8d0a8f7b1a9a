package com.torbedor.iReader.voice.exception;

import com.torbedor.aac.player.AacError;

/** The audio could not be played: a missing file, a cancelled read or a player that did not start. */
public class MediaException extends Exception {
    public MediaException(String message, AacError error) {
        super(message, error);
    }
}
