package com.amazon.mediaplayer.playback.config;

/**
 * Buffer configuration for DASH and SmoothStreaming content.
 */
public class ExoExtendedAdaptivePlaybackBufferConfig extends BaseExoContentPlaybackBufferConfig {
    public int mNumVideoBufferSegments = 200;           /* Buffer segments of the video source */
    public int mNumAudioBufferSegments = 54;            /* Buffer segments of the audio source */
    public int mNumTextBufferSegments = 2;              /* Buffer segments of the subtitle source */
    public long mMaxBitrateCap = 0;                     /* Bitrate cap in bits/s; 0 means none */
    public float mBandwidthFractionUse = 0.75f;         /* Part of the bandwidth estimate to use, in (0, 1] */
    public int mAssumedMaxInitialBitrate = 800000;      /* Bitrate assumed before any estimate */
    public int mMinBufferToSwitchUpMs = 10000;          /* Buffered media needed to switch up */
    public int mMaxBufferToSwitchDownMs = 25000;        /* Buffered media under which to switch down */
    public int mMinDurationToRetainPostDiscardMs = 25000; /* Media kept when discarding for a switch up */
    public long mLiveEdgeLatencyMs = 30000;             /* Distance kept from a live stream's edge */
    public int mMinLoadableRetryCount = 3;              /* Retries of a failed load */

    public ExoExtendedAdaptivePlaybackBufferConfig() {
        super(PlaybackContentBufferConfigType.ExtendedAdaptiveContentBuffer);
    }

    @Override
    public boolean valuesBasicSanityCheck() {
        return super.valuesBasicSanityCheck() && mNumVideoBufferSegments > 0
                && mNumAudioBufferSegments > 0 && mNumTextBufferSegments > 0 && mMaxBitrateCap >= 0
                && mBandwidthFractionUse > 0 && mBandwidthFractionUse <= 1
                && mAssumedMaxInitialBitrate > 0 && mMinBufferToSwitchUpMs > 0
                && mMaxBufferToSwitchDownMs > 0 && mMinDurationToRetainPostDiscardMs > 0
                && mLiveEdgeLatencyMs > 0 && mMinLoadableRetryCount > 0;
    }

    @Override
    public String toString() {
        return super.toString() + ", numVideoBufferSegments= " + mNumVideoBufferSegments
                + ", numAudioBufferSegments= " + mNumAudioBufferSegments
                + ", numTextBufferSegments= " + mNumTextBufferSegments
                + ", maxBitrateCap= " + mMaxBitrateCap
                + ", bandwidthFractionUse= " + mBandwidthFractionUse
                + ", assumedMaxInitialBitrate= " + mAssumedMaxInitialBitrate
                + ", minBufferToSwitchUpMs= " + mMinBufferToSwitchUpMs
                + ", maxBufferToSwitchDownMs= " + mMaxBufferToSwitchDownMs
                + ", minDurationToRetainPostDiscardMs= " + mMinDurationToRetainPostDiscardMs
                + ", liveEdgeLatencyMs= " + mLiveEdgeLatencyMs
                + ", minLoadableRetryCount= " + mMinLoadableRetryCount + "}";
    }
}
