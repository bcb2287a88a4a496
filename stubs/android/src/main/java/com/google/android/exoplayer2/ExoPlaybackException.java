// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.ExoPlaybackException): a playback failure reported to Player.EventListener.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
