package com.amazon.mediaplayer.playback.config;

/**
 * Buffer configuration for HLS content.
 */
public class ExoAdaptivePlaybackBufferConfig extends BaseExoContentPlaybackBufferConfig {
    public int mNumBufferSegments = 256;                /* Buffer segments of the audio/video source */
    public int mNumTextBufferSegments = 2;              /* Buffer segments of the subtitle source */
    public long mMaxBitrateCap = 0;                     /* Bitrate cap in bits/s; 0 means none */
    public int mMinBufferToSwitchUpMs = 5000;           /* Buffered media needed to switch up */
    public int mMaxBufferToSwitchDownMs = 20000;        /* Buffered media under which to switch down */
    public int mMinLoadableRetryCount = 3;              /* Retries of a failed load */

    public ExoAdaptivePlaybackBufferConfig() {
        super(PlaybackContentBufferConfigType.AdaptiveContentBuffer);
    }

    @Override
    public boolean valuesBasicSanityCheck() {
        return super.valuesBasicSanityCheck() && mNumBufferSegments > 0 && mNumTextBufferSegments > 0
                && mMaxBitrateCap >= 0 && mMinBufferToSwitchUpMs > 0 && mMaxBufferToSwitchDownMs > 0
                && mMinLoadableRetryCount > 0;
    }

    @Override
    public String toString() {
        return super.toString() + ", numBufferSegments= " + mNumBufferSegments
                + ", numTextBufferSegments= " + mNumTextBufferSegments
                + ", maxBitrateCap= " + mMaxBitrateCap
                + ", minBufferToSwitchUpMs= " + mMinBufferToSwitchUpMs
                + ", maxBufferToSwitchDownMs= " + mMaxBufferToSwitchDownMs
                + ", minLoadableRetryCount= " + mMinLoadableRetryCount + "}";
    }
}
