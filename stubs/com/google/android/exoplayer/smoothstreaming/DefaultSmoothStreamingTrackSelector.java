// Stand-in for ExoPlayer 1.x: picks the SmoothStreaming stream elements of one type.
package com.google.android.exoplayer.smoothstreaming;

import android.content.Context;

public final class DefaultSmoothStreamingTrackSelector {

    final String streamElementType;

    /**
     * The context and both filter flags are ignored in this stub; ExoPlayer uses them to filter
     * the video tracks it offers.
     */
    private DefaultSmoothStreamingTrackSelector(String streamElementType, Context context,
                                                boolean filterVideoRepresentations,
                                                boolean filterProtectedHdContent) {
        this.streamElementType = streamElementType;
    }

    public static DefaultSmoothStreamingTrackSelector newVideoInstance(Context context,
            boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new DefaultSmoothStreamingTrackSelector("video", context,
                filterVideoRepresentations, filterProtectedHdContent);
    }

    public static DefaultSmoothStreamingTrackSelector newAudioInstance() {
        return new DefaultSmoothStreamingTrackSelector("audio", null, false, false);
    }

    public static DefaultSmoothStreamingTrackSelector newTextInstance() {
        return new DefaultSmoothStreamingTrackSelector("text", null, false, false);
    }
}
