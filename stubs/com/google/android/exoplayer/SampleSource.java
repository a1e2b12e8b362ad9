// Stand-in for ExoPlayer 1.x: a source of media samples, reduced to the tracks it offers.
package com.google.android.exoplayer;

public interface SampleSource {

    int getTrackCount();

    MediaFormat getFormat(int track);
}
