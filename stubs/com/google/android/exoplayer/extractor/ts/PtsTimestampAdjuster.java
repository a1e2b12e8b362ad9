// Stand-in for ExoPlayer 1.x: the TS timestamp adjuster.
package com.google.android.exoplayer.extractor.ts;

public final class PtsTimestampAdjuster {

    public PtsTimestampAdjuster(long firstSampleTimestampUs) {
    }
}
