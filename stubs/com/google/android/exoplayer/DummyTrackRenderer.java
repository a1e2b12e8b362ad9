// Stand-in for ExoPlayer 1.x: a renderer with no tracks.
package com.google.android.exoplayer;

public final class DummyTrackRenderer extends TrackRenderer {
}
