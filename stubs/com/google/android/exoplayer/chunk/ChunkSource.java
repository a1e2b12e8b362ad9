// Stand-in for ExoPlayer 1.x: provides the chunks, reduced to the tracks it offers.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.MediaFormat;

public interface ChunkSource {

    int getTrackCount();

    MediaFormat getFormat(int track);
}
