package com.torbedor.aac.player;

/** Playback speed and pitch (1 is normal) for the player's AudioTrack. */
public class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
