package com.amazon.mediaplayer.playback.config;

/**
 * Buffer configuration for content read through extractors (MP4, MP3, TS, FLV, WebM ...).
 */
public class ExoNonAdaptivePlaybackBufferConfig extends BaseExoContentPlaybackBufferConfig {
    public int mNumBufferSegments = 256;                /* Buffer segments of the one sample source */

    public ExoNonAdaptivePlaybackBufferConfig() {
        super(PlaybackContentBufferConfigType.NonAdaptiveContentBuffer);
    }

    @Override
    public boolean valuesBasicSanityCheck() {
        return super.valuesBasicSanityCheck() && mNumBufferSegments > 0;
    }

    @Override
    public String toString() {
        return super.toString() + ", numBufferSegments= " + mNumBufferSegments + "}";
    }
}
