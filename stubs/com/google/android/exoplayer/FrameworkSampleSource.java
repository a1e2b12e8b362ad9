// Stand-in for ExoPlayer 1.x: a source read through the framework's extractor.
package com.google.android.exoplayer;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public final class FrameworkSampleSource implements SampleSource {

    public FrameworkSampleSource(Context context, Uri uri, Map<String, String> headers) {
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
