// Stand-in for ExoPlayer 1.x: the SmoothStreaming chunk source; its tracks are the quality levels
// of the manifest's streams of its selector's type.
package com.google.android.exoplayer.smoothstreaming;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.util.ArrayList;
import java.util.List;

public class SmoothStreamingChunkSource implements ChunkSource {

    private final ManifestFetcher<SmoothStreamingManifest> manifestFetcher;
    private final DefaultSmoothStreamingTrackSelector trackSelector;

    public SmoothStreamingChunkSource(ManifestFetcher<SmoothStreamingManifest> manifestFetcher,
                                      DefaultSmoothStreamingTrackSelector trackSelector,
                                      DataSource dataSource, FormatEvaluator formatEvaluator,
                                      long liveEdgeLatencyMs) {
        this.manifestFetcher = manifestFetcher;
        this.trackSelector = trackSelector;
    }

    @Override
    public int getTrackCount() {
        return tracks().size();
    }

    @Override
    public MediaFormat getFormat(int track) {
        return tracks().get(track);
    }

    /**
     * Tracks are rebuilt from the fetcher's current manifest on each call, so there are none
     * before a manifest loads; the library fixes its tracks once, in prepare(), through its track
     * selector.
     */
    private List<MediaFormat> tracks() {
        List<MediaFormat> tracks = new ArrayList<>();
        SmoothStreamingManifest manifest = manifestFetcher.getManifest();
        if (manifest != null) {
            for (SmoothStreamingManifest.StreamElement element : manifest.streamElements) {
                if (trackSelector.streamElementType.equalsIgnoreCase(element.type)) {
                    tracks.addAll(element.formats);
                }
            }
        }
        return tracks;
    }
}
