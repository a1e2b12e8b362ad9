// Stand-in for ExoPlayer 1.x: a sample source over a chunk source; holds its arguments.
package com.google.android.exoplayer.chunk;

import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;

public final class ChunkSampleSource implements SampleSource {

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }

    private final ChunkSource chunkSource;
    private final DefaultLoadControl loadControl;
    private final int bufferSizeContribution;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private final int minLoadableRetryCount;

    public ChunkSampleSource(ChunkSource chunkSource, DefaultLoadControl loadControl,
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
        return chunkSource.getTrackCount();
    }

    @Override
    public MediaFormat getFormat(int track) {
        return chunkSource.getFormat(track);
    }
}
