// Stand-in for ExoPlayer 1.x: the HLS sample source; holds its arguments.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.BaseChunkSampleSourceEventListener;

public final class HlsSampleSource implements SampleSource {

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }

    private final HlsChunkSource chunkSource;
    private final DefaultLoadControl loadControl;
    private final int bufferSizeContribution;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private final int minLoadableRetryCount;

    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl,
                           int bufferSizeContribution, Handler eventHandler,
                           EventListener eventListener, int eventSourceId,
                           int minLoadableRetryCount) {
        this.chunkSource = chunkSource;
        this.loadControl = loadControl;
        this.bufferSizeContribution = bufferSizeContribution;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
        this.minLoadableRetryCount = minLoadableRetryCount;
    }

    @Override
    public int getTrackCount() {
        return 0;
    }

    @Override
    public MediaFormat getFormat(int track) {
        return null;
    }
}
