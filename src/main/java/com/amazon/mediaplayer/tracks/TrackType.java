package com.amazon.mediaplayer.tracks;

/**
 * Kinds of tracks. The ordinal is the renderer index in the player.
 */
public enum TrackType {
    Video, Audio, Subtitle, ClosedCaption
}
