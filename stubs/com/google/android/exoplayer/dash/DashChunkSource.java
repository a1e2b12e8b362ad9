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
    private final DataSource dataSource;
    private final FormatEvaluator formatEvaluator;
    private final long liveEdgeLatencyMs;
    private final long elapsedRealtimeOffsetMs;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;

    public DashChunkSource(ManifestFetcher<MediaPresentationDescription> manifestFetcher,
                           DefaultDashTrackSelector trackSelector, DataSource dataSource,
                           FormatEvaluator formatEvaluator, long liveEdgeLatencyMs,
                           long elapsedRealtimeOffsetMs, Handler eventHandler,
                           EventListener eventListener, int eventSourceId) {
        this.manifestFetcher = manifestFetcher;
        this.trackSelector = trackSelector;
        this.dataSource = dataSource;
        this.formatEvaluator = formatEvaluator;
        this.liveEdgeLatencyMs = liveEdgeLatencyMs;
        this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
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
