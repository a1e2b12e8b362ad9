// Stand-in for ExoPlayer 1.x: the base of renderers; tracks come from the renderer's sources.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    protected int getTrackCount() {
        return 0;
    }

    protected MediaFormat getFormat(int track) {
        return null;
    }

    @Override
    public void handleMessage(int what, Object object) throws ExoPlaybackException {
        // Nothing to set by default.
    }
}
