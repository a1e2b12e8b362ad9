// Stand-in for ExoPlayer 1.x: one variant or rendition of an HLS master playlist.
package com.google.android.exoplayer.hls;

public final class Variant {

    public final String url;

    public Variant(String url) {
        this.url = url;
    }
}
