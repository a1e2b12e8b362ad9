// Stand-in for ExoPlayer 1.x: the HLS chunk source.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;

public final class HlsChunkSource {

    public HlsChunkSource(boolean isMaster, DataSource dataSource, String playlistUrl,
                          HlsPlaylist playlist, DefaultHlsTrackSelector trackSelector,
                          BandwidthMeter bandwidthMeter,
                          PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode) {
        this(isMaster, dataSource, playlistUrl, playlist, trackSelector, bandwidthMeter,
                timestampAdjusterProvider, adaptiveMode, 0, 0, 0);
    }

    /**
     * Every argument is ignored in this stub, which keeps no state; ExoPlayer chooses and loads
     * its variants from them.
     */
    public HlsChunkSource(boolean isMaster, DataSource dataSource, String playlistUrl,
                          HlsPlaylist playlist, DefaultHlsTrackSelector trackSelector,
                          BandwidthMeter bandwidthMeter,
                          PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode,
                          long minBufferDurationToSwitchUpMs, long maxBufferDurationToSwitchDownMs,
                          int startingBitrate) {
    }
}
