// Stand-in for ExoPlayer 1.x: a bandwidth meter averaging the rates of its latest transfers, each
// weighted by the square root of its size, the oldest dropped above maxWeight.
package com.google.android.exoplayer.upstream;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayDeque;

public class DefaultBandwidthMeter implements BandwidthMeter {

    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int maxWeight;
    private final ArrayDeque<float[]> samples = new ArrayDeque<>(); // {weight, bits per second}
    private int streamCount;
    private long sampleStartTimeMs;
    private long sampleBytesTransferred;
    private long bitrateEstimate = NO_ESTIMATE;

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener, int maxWeight) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.maxWeight = maxWeight;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart() {
        if (streamCount++ == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(int bytes) {
        sampleBytesTransferred += bytes;
    }

    @Override
    public synchronized void onTransferEnd() {
        long nowMs = SystemClock.elapsedRealtime();
        final int elapsedMs = (int) (nowMs - sampleStartTimeMs);
        final long bytes = sampleBytesTransferred;
        if (elapsedMs > 0) {
            float weight = (float) Math.sqrt(bytes);
            samples.addLast(new float[] {weight, bytes * 8000f / elapsedMs});
            float totalWeight = 0;
            for (float[] sample : samples) {
                totalWeight += sample[0];
            }
            while (samples.size() > 1 && totalWeight > maxWeight) {
                totalWeight -= samples.removeFirst()[0];
            }
            double sum = 0;
            for (float[] sample : samples) {
                sum += sample[0] * sample[1];
            }
            // The estimate here is the weighted mean of the kept rates; the library's meter takes
            // their weighted median, a 50th percentile over a sliding window bounded by maxWeight.
            bitrateEstimate = totalWeight > 0 ? (long) (sum / totalWeight) : NO_ESTIMATE;
            if (eventHandler != null && eventListener != null) {
                final long bitrate = bitrateEstimate;
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onBandwidthSample(elapsedMs, bytes, bitrate);
                    }
                });
            }
        }
        if (--streamCount > 0) {
            sampleStartTimeMs = nowMs;
        }
        sampleBytesTransferred = 0;
    }
}
