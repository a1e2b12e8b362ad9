package org.chromium.amazon_webview.browser.media;

import java.util.HashMap;
import java.util.Map;

/**
 * What a page asked for its videos, by video id: the starting bitrate and the player type
 * (0 VisualOn, 1 ExoPlayer, 2 native). Read when a player for that video is made.
 */
public class AmazonMediaPlayerManager {
    private static final Map<Integer, Integer> sStartingBitrates = new HashMap<>();
    private static final Map<Integer, Integer> sPlayerTypes = new HashMap<>();

    public static synchronized boolean setStartingBitrate(int videoId, int startingBitrate) {
        sStartingBitrates.put(videoId, startingBitrate);
        return true;
    }

    /** The starting bitrate stored for the video, or null when none is. */
    public static synchronized Integer getStartingBitrate(int videoId) {
        return sStartingBitrates.get(videoId);
    }

    public static synchronized void clearStartingBitrate(int videoId) {
        sStartingBitrates.remove(videoId);
    }

    public static synchronized boolean setPlayerType(int videoId, int playerType) {
        sPlayerTypes.put(videoId, playerType);
        return true;
    }

    /** The player type stored for the video, or null when none is. */
    public static synchronized Integer getPlayerType(int videoId) {
        return sPlayerTypes.get(videoId);
    }

    public static synchronized void clearPlayerType(int videoId) {
        sPlayerTypes.remove(videoId);
    }

    public static synchronized void clearVideoId(int videoId) {
        clearStartingBitrate(videoId);
        clearPlayerType(videoId);
    }
}
