// Stand-in for ExoPlayer 1.x: a source of one sample in one track, its format given.
package com.google.android.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;

public final class SingleSampleSource implements SampleSource {

    private final MediaFormat format;

    public SingleSampleSource(Uri uri, DataSource dataSource, MediaFormat format) {
        this.format = format;
    }

    @Override
    public int getTrackCount() {
        return 1;
    }

    @Override
    public MediaFormat getFormat(int track) {
        return format;
    }
}
