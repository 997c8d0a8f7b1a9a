package com.torbedor.iReader.voice.media;

/** A player that the audio focus pauses and resumes. */
public interface IFocusPlayer {
    void start();

    void pause();

    void stop();

    boolean isPlaying();
}
