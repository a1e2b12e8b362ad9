// Stand-in for ExoPlayer 1.x: an HLS master playlist; its variants and SUBTITLES renditions.
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    public final List<Variant> variants;
    public final List<Variant> subtitles;

    public HlsMasterPlaylist(String baseUri, List<Variant> variants, List<Variant> subtitles) {
        super(baseUri);
        this.variants = variants;
        this.subtitles = subtitles;
    }
}
