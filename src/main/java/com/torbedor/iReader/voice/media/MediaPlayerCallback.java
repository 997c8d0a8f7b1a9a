package com.torbedor.iReader.voice.media;

/** What AacMediaPlayer tells its owner: state (0 stopped, 1 loading, 3 playing, 4 paused), errors, time. */
public interface MediaPlayerCallback {
    void onStateChanged(int state);

    void onError(Exception e);

    void onDuration(int duration);

    void onPositionChanged(int position);

    void onCompletion();
}
