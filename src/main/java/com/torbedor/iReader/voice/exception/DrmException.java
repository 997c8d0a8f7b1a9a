package com.torbedor.iReader.voice.exception;

import com.torbedor.aac.player.AacError;

/** The audio could not be opened: bad data or a refused licence (the player's error is the cause). */
public class DrmException extends Exception {
    public DrmException(String message, AacError error) {
        super(message, error);
    }
}
