// Stand-in for ExoPlayer 1.x: a sample source over a chunk source.
package com.google.android.exoplayer.chunk;

import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;

public final class ChunkSampleSource implements SampleSource {

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }

    private final ChunkSource chunkSource;

    public ChunkSampleSource(ChunkSource chunkSource, DefaultLoadControl loadControl,
                             int bufferSizeContribution, Handler eventHandler,
                             EventListener eventListener, int eventSourceId,
                             int minLoadableRetryCount) {
        // Only the chunk source is kept; the other arguments are ignored and nothing loads.
        this.chunkSource = chunkSource;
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
