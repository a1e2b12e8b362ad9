// Stand-in for ExoPlayer 1.x: the codec selector handed to renderers.
package com.google.android.exoplayer;

public final class MediaCodecSelector {

    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
