// Stand-in for ExoPlayer 1.x: a sample source reading a URI through extractors.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

public final class ExtractorSampleSource implements SampleSource {

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
                                 int requestedBufferSize, Extractor... extractors) {
    }

    @Override
    public int getTrackCount() {
        // Always 0 here, and getFormat always null; ExoPlayer reports the extracted tracks once
        // prepared.
        return 0;
    }

    @Override
    public MediaFormat getFormat(int track) {
        return null;
    }
}
