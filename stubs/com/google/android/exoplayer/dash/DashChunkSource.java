// Stand-in for ExoPlayer 1.x: the DASH chunk source; its tracks are the representations of the
// first period's adaptation sets of its selector's type.
package com.google.android.exoplayer.dash;

import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.util.ArrayList;
import java.util.List;

public class DashChunkSource implements ChunkSource {

    public interface EventListener {
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }

    private final ManifestFetcher<MediaPresentationDescription> manifestFetcher;
    private final DefaultDashTrackSelector trackSelector;

    public DashChunkSource(ManifestFetcher<MediaPresentationDescription> manifestFetcher,
                           DefaultDashTrackSelector trackSelector, DataSource dataSource,
                           FormatEvaluator formatEvaluator, long liveEdgeLatencyMs,
                           long elapsedRealtimeOffsetMs, Handler eventHandler,
                           EventListener eventListener, int eventSourceId) {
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

    private List<MediaFormat> tracks() {
        List<MediaFormat> tracks = new ArrayList<>();
        // Rebuilds the list on every call from the manifest the fetcher holds, so there are no
        // tracks before a manifest arrives; the library fixes its tracks once when its source is
        // prepared.
        MediaPresentationDescription manifest = manifestFetcher.getManifest();
        if (manifest != null) {
            for (AdaptationSet set : manifest.getPeriod(0).adaptationSets) {
                if (set.type == trackSelector.adaptationSetType) {
                    tracks.addAll(set.formats);
                }
            }
        }
        return tracks;
    }
}
