package com.amazon.mediaplayer.playback.config;

/**
 * Content Playback Buffer Configuration.
 */
public abstract class BaseContentPlaybackBufferConfig {
    /**
     * Playback Content Buffer Configuration Type.
     */
    public enum PlaybackContentBufferConfigType {
        NonAdaptiveContentBuffer,               /* Buffer configuration for non adaptive content. */
        AdaptiveContentBuffer,                  /* Buffer configuration for adaptive content. */
        ExtendedAdaptiveContentBuffer           /* Buffer configuration for extended adaptive content. */
    }

    /**
     * Set once by the constructor. Subclasses pick the type, which cannot change afterwards.
     */
    public final PlaybackContentBufferConfigType mPlaybackBufferConfigType; /* Playback buffer config type */

    protected BaseContentPlaybackBufferConfig(final PlaybackContentBufferConfigType playbackConfigType) {
        mPlaybackBufferConfigType = playbackConfigType;
    }

    // The below function can be used to conclude if the Buffer values are valid or not.
    // A user of this class can avail this function to do a basic check if the buffer values are possibly OK.
    public abstract boolean valuesBasicSanityCheck();   ///< Check if the buffer values are in range.
}
