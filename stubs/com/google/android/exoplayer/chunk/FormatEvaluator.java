// Stand-in for ExoPlayer 1.x: chooses the format of the next chunk; the evaluators hold their
// arguments.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {

    final class FixedEvaluator implements FormatEvaluator {
    }

    final class AdaptiveEvaluator implements FormatEvaluator {

        private final BandwidthMeter bandwidthMeter;
        private final int maxInitialBitrate;
        private final long minDurationForQualityIncreaseUs;
        private final long maxDurationForQualityDecreaseUs;
        private final long minDurationToRetainAfterDiscardUs;
        private final float bandwidthFraction;

        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter, int maxInitialBitrate,
                                 int minDurationForQualityIncreaseMs,
                                 int maxDurationForQualityDecreaseMs,
                                 int minDurationToRetainAfterDiscardMs, float bandwidthFraction) {
            this.bandwidthMeter = bandwidthMeter;
            this.maxInitialBitrate = maxInitialBitrate;
            this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000L;
            this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000L;
            this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardMs * 1000L;
            this.bandwidthFraction = bandwidthFraction;
        }
    }
}
