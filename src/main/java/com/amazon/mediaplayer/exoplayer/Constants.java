package com.amazon.mediaplayer.exoplayer;

import com.amazon.mediaplayer.tracks.TrackType;

/**
 * Constants of the ExoPlayer based player.
 */
public final class Constants {
    /**
     * One renderer per track type, indexed by the TrackType ordinal.
     */
    public static final int MAX_TRACK_TYPES = TrackType.values().length;

    private Constants() {
    }
}
