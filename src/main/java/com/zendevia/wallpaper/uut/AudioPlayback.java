/*
 * A holder class whose only member is the one-value enum PlaybackStatus.
 */
package com.zendevia.wallpaper.uut;

/**
 * Playback states that the audio service's broadcasts carry. Nothing in this app plays audio.
 */
public final class AudioPlayback {

    public enum PlaybackStatus {
        Paused
    }
}
