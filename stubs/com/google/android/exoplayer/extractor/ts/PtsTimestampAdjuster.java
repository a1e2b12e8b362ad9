// Stand-in for ExoPlayer 1.x: adjusts TS timestamps; holds the first sample timestamp.
package com.google.android.exoplayer.extractor.ts;

public final class PtsTimestampAdjuster {

    private final long firstSampleTimestampUs;

    public PtsTimestampAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }
}
