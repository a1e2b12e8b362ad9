package com.amazon.mediaplayer.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.upstream.BandwidthMeter.EventListener;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

/** Estimates bandwidth based on transfer operations, capping the estimate at a maximum bitrate. */
public class CappedBandwidthMeter extends DefaultBandwidthMeter {
    /**
     * Zero or less means no cap, so getBitrateEstimate returns the parent's estimate unchanged.
     */
    private long maxBitrateCap = 0;

    public CappedBandwidthMeter(long maxBitrateCap, Handler eventHandler, EventListener eventListener, int maxWeight) {
        super(eventHandler, eventListener, maxWeight);
        this.maxBitrateCap = maxBitrateCap;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        long val = super.getBitrateEstimate();
        // The cap only lowers the estimate. Values below it, including a negative no-estimate
        // value, pass through unchanged.
        if(maxBitrateCap > 0 ) {
            if (val > maxBitrateCap) {
                val = maxBitrateCap;
            }
        }
        return val;
    }

    /**
     * @param maxRate the cap to apply; zero or less disables capping
     */
    public synchronized void setMaxBitrateCap(long maxRate) {
        this.maxBitrateCap = maxRate;
    }

}
