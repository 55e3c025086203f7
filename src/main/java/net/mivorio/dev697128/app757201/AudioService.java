/*
 * Holds only the PlaybackState enum, whose one value is Paused.
 */
package net.mivorio.dev697128.app757201;

/**
 * Names of the audio service's broadcasts; no audio player is in this part of the app.
 */
public class AudioService {
    public enum PlaybackState {
        Paused
    }
}
