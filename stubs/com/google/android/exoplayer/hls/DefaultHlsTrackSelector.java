// Stand-in for ExoPlayer 1.x: the HLS track selectors, for the variants (default) or the WebVTT renditions
// (vtt).
package com.google.android.exoplayer.hls;

import android.content.Context;

public final class DefaultHlsTrackSelector {

    private DefaultHlsTrackSelector(Context context, boolean vtt) {
    }

    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector(context, false);
    }

    public static DefaultHlsTrackSelector newVttInstance() {
        return new DefaultHlsTrackSelector(null, true);
    }
}
