// Stand-in for ExoPlayer 1.x: an error raised while playing.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
