// Stand-in for ExoPlayer 1.x: the HLS chunk source; holds its arguments.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;

public final class HlsChunkSource {

    private final boolean isMaster;
    private final DataSource dataSource;
    private final String playlistUrl;
    private final HlsPlaylist playlist;
    private final DefaultHlsTrackSelector trackSelector;
    private final BandwidthMeter bandwidthMeter;
    private final PtsTimestampAdjusterProvider timestampAdjusterProvider;
    private final int adaptiveMode;
    private final long minBufferDurationToSwitchUpMs;
    private final long maxBufferDurationToSwitchDownMs;
    private final int startingBitrate;

    public HlsChunkSource(boolean isMaster, DataSource dataSource, String playlistUrl,
                          HlsPlaylist playlist, DefaultHlsTrackSelector trackSelector,
                          BandwidthMeter bandwidthMeter,
                          PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode) {
        this(isMaster, dataSource, playlistUrl, playlist, trackSelector, bandwidthMeter,
                timestampAdjusterProvider, adaptiveMode, 0, 0, 0);
    }

    public HlsChunkSource(boolean isMaster, DataSource dataSource, String playlistUrl,
                          HlsPlaylist playlist, DefaultHlsTrackSelector trackSelector,
                          BandwidthMeter bandwidthMeter,
                          PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode,
                          long minBufferDurationToSwitchUpMs, long maxBufferDurationToSwitchDownMs,
                          int startingBitrate) {
        this.isMaster = isMaster;
        this.dataSource = dataSource;
        this.playlistUrl = playlistUrl;
        this.playlist = playlist;
        this.trackSelector = trackSelector;
        this.bandwidthMeter = bandwidthMeter;
        this.timestampAdjusterProvider = timestampAdjusterProvider;
        this.adaptiveMode = adaptiveMode;
        this.minBufferDurationToSwitchUpMs = minBufferDurationToSwitchUpMs;
        this.maxBufferDurationToSwitchDownMs = maxBufferDurationToSwitchDownMs;
        this.startingBitrate = startingBitrate;
    }
}
