// Stand-in for ExoPlayer 1.x: picks the adaptation sets of one type for a DashChunkSource.
package com.google.android.exoplayer.dash;

import android.content.Context;

import com.google.android.exoplayer.dash.mpd.AdaptationSet;

public final class DefaultDashTrackSelector {

    final int adaptationSetType;

    private DefaultDashTrackSelector(int adaptationSetType, Context context,
                                     boolean filterVideoRepresentations,
                                     boolean filterProtectedHdContent) {
        // Only the type is kept; the context and filter flags are ignored, so no representation is
        // filtered out.
        this.adaptationSetType = adaptationSetType;
    }

    public static DefaultDashTrackSelector newVideoInstance(Context context,
                                                            boolean filterVideoRepresentations,
                                                            boolean filterProtectedHdContent) {
        return new DefaultDashTrackSelector(AdaptationSet.TYPE_VIDEO, context,
                filterVideoRepresentations, filterProtectedHdContent);
    }

    public static DefaultDashTrackSelector newAudioInstance() {
        return new DefaultDashTrackSelector(AdaptationSet.TYPE_AUDIO, null, false, false);
    }

    public static DefaultDashTrackSelector newTextInstance() {
        return new DefaultDashTrackSelector(AdaptationSet.TYPE_TEXT, null, false, false);
    }
}
