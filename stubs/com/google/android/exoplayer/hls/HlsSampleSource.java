// Stand-in for ExoPlayer 1.x: the HLS sample source.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.BaseChunkSampleSourceEventListener;

public final class HlsSampleSource implements SampleSource {

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }

    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl,
                           int bufferSizeContribution, Handler eventHandler,
                           EventListener eventListener, int eventSourceId,
                           int minLoadableRetryCount) {
    }

    @Override
    public int getTrackCount() {
        // Always 0 here, and getFormat always null; ExoPlayer reports the tracks of the prepared
        // stream.
        return 0;
    }

    @Override
    public MediaFormat getFormat(int track) {
        return null;
    }
}
