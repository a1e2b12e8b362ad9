// Stand-in for ExoPlayer 1.x: the evaluators that choose the format of the next chunk.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {

    final class FixedEvaluator implements FormatEvaluator {
    }

    final class AdaptiveEvaluator implements FormatEvaluator {

        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter, int maxInitialBitrate,
                                 int minDurationForQualityIncreaseMs,
                                 int maxDurationForQualityDecreaseMs,
                                 int minDurationToRetainAfterDiscardMs, float bandwidthFraction) {
        }
    }
}
