// Stand-in for ExoPlayer 1.x: shares timestamp adjusters between HLS chunk sources.
package com.google.android.exoplayer.hls;

public final class PtsTimestampAdjusterProvider {
}
