// Stand-in for ExoPlayer 1.x: a range of media time, as reported to DashChunkSource listeners.
package com.google.android.exoplayer;

public interface TimeRange {
}
