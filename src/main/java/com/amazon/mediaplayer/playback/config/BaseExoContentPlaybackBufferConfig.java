package com.amazon.mediaplayer.playback.config;

/**
 * Buffer configuration shared by the ExoPlayer content types: buffer segments and bandwidth meter.
 */
public abstract class BaseExoContentPlaybackBufferConfig extends BaseContentPlaybackBufferConfig
        implements Cloneable {
    public int mBufferSegmentSzBytes = 64 * 1024;       /* Size of one buffer segment */
    public int mNumBufferSegmentPreAllocate = 0;        /* Segments allocated up front */
    public int mMaxSamplesForBandwidthMeter = 2000;     /* Max weight of the bandwidth meter's samples */

    protected BaseExoContentPlaybackBufferConfig(final PlaybackContentBufferConfigType playbackConfigType) {
        super(playbackConfigType);
    }

    /**
     * A copy of this config, so later changes to this object do not reach its holder.
     */
    public BaseExoContentPlaybackBufferConfig cloneInstance() {
        try {
            return (BaseExoContentPlaybackBufferConfig) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean valuesBasicSanityCheck() {
        return mBufferSegmentSzBytes > 0 && mNumBufferSegmentPreAllocate >= 0
                && mMaxSamplesForBandwidthMeter > 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{bufferSegmentSzBytes= " + mBufferSegmentSzBytes
                + ", numBufferSegmentPreAllocate= " + mNumBufferSegmentPreAllocate
                + ", maxSamplesForBandwidthMeter= " + mMaxSamplesForBandwidthMeter;
    }
}
