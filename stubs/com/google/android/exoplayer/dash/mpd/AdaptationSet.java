// Stand-in for ExoPlayer 1.x: a DASH adaptation set; its type, representation formats and the
// scheme URIs of its ContentProtection elements.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.MediaFormat;

import java.util.List;

public class AdaptationSet {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    public final int type;
    public final List<MediaFormat> formats;
    public final List<String> contentProtections;

    public AdaptationSet(int type, List<MediaFormat> formats, List<String> contentProtections) {
        this.type = type;
        this.formats = formats;
        this.contentProtections = contentProtections;
    }

    public boolean hasContentProtection() {
        return !contentProtections.isEmpty();
    }
}
