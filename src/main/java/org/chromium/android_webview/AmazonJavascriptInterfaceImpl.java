/*
 * Exposes media playback controls for pages: a JSON description of supported features, a counter
 * that hands out video ids, and per-id setters and clearers that forward to
 * AmazonMediaPlayerManager. Callers take an id from getAmazonVideoId first, then pass it to the
 * set and clear calls.
 */
package org.chromium.android_webview;

import org.chromium.amazon_webview.browser.media.AmazonMediaPlayerManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AmazonJavascriptInterfaceImpl {

    /**
     * Builds a JSON object holding version 2 and lists of supported attribute and event names. If
     * any JSON step throws, the empty string is returned instead.
     */
    public String getVersionInfo() {
        String version = "";
        try {
            JSONObject featureSupportObj = new JSONObject();
            featureSupportObj.put("version", 2);
            JSONArray attributes = new JSONArray("[ amazon-starting-bitrate, "
                    + " amazon-player-type ]");
            JSONArray events = new JSONArray("[ amazonbitrateswitch, "
                    + " amazonloadingfragment, " + " amazonloadinglevel, "
                    + " amazonloadedfragment, " + " amazonloadedevent ]");
            featureSupportObj.put("attributes", attributes);
            featureSupportObj.put("events", events);
            version = featureSupportObj.toString();
        }
        catch (JSONException e) {
            // swallow exception
        }
        return version;
    }

    /**
     * This field is static, so every instance shares one sequence. Because of the post-increment,
     * the first call returns 0 and the next returns 1.
     */
    static int mAmazonVideoId = 0;

    public int getAmazonVideoId() {
        return mAmazonVideoId++;
    }

    public void clearVideoId(int videoId) {
        AmazonMediaPlayerManager.clearVideoId(videoId);
    }

    public boolean setStartingBitrate(int videoId, int startingBitrate) {
        return AmazonMediaPlayerManager.setStartingBitrate(videoId,
                startingBitrate);
    }

    public void clearStartingBitrate(int videoId) {
        AmazonMediaPlayerManager.clearStartingBitrate(videoId);
    }

    /**
     * Maps the name to a code before forwarding: exoplayer becomes 1, visualon 0 and native 2. Any
     * other name returns false without reaching the manager, and a null name throws from equals.
     */
    public boolean setPlayerType(int videoId, String playerTypeName) {
        int playerType = 0;

        if (playerTypeName.equals("exoplayer")) {
            playerType = 1;
        }
        else if (playerTypeName.equals("visualon")) {
            playerType = 0;
        }
        else if (playerTypeName.equals("native")) {
            playerType = 2;
        }
        else {
            return false;
        }

        return AmazonMediaPlayerManager.setPlayerType(videoId, playerType);
    }

    public void clearPlayerType(int videoId) {
        AmazonMediaPlayerManager.clearPlayerType(videoId);
    }
}
