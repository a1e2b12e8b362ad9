package com.amazon.mediaplayer.playback.config;

/**
 * Setup configuration of the ExoPlayer based player.
 */
public class ExoPlayerSetupConfig extends BasePlayerSetupConfig {
    public int mMinBufferMs = 1000;                     /* Buffered media needed to start playback */
    public int mMinRebufferMs = 5000;                   /* Buffered media needed to resume after a rebuffer */
    public int mMaxDroppedFrameCountToNotify = 50;      /* Dropped frames that make one notification */

    @Override
    public boolean doValuesPassBasicSanityCheck() {
        return mMinBufferMs > 0 && mMinRebufferMs > 0 && mMaxDroppedFrameCountToNotify > 0;
    }

    @Override
    public String toString() {
        return "ExoPlayerSetupConfig{minBufferMs= " + mMinBufferMs + ", minRebufferMs= " + mMinRebufferMs
                + ", maxDroppedFrameCountToNotify= " + mMaxDroppedFrameCountToNotify + "}";
    }
}
