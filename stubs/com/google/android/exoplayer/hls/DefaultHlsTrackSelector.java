// Stand-in for ExoPlayer 1.x: picks the HLS variants (default) or WebVTT renditions (vtt).
package com.google.android.exoplayer.hls;

import android.content.Context;

public final class DefaultHlsTrackSelector {

    private final Context context;
    private final boolean vtt;

    private DefaultHlsTrackSelector(Context context, boolean vtt) {
        this.context = context;
        this.vtt = vtt;
    }

    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector(context, false);
    }

    public static DefaultHlsTrackSelector newVttInstance() {
        return new DefaultHlsTrackSelector(null, true);
    }
}
