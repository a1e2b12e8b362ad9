// Stand-in for ExoPlayer 1.x: estimates the bandwidth from the transfers it is told of.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter extends TransferListener {

    long NO_ESTIMATE = -1;

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }

    long getBitrateEstimate();
}
