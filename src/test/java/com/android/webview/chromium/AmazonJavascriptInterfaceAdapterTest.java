// AmazonJavascriptInterfaceAdapter: version info, video ids, per-video attributes in the manager.
package com.android.webview.chromium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.chromium.amazon_webview.browser.media.AmazonMediaPlayerManager;
import org.chromium.android_webview.AmazonJavascriptInterfaceImpl;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric; the adapter writes attributes that are then read back through static
 * AmazonMediaPlayerManager methods.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonJavascriptInterfaceAdapterTest {
    /**
     * Each test gets a fresh adapter, but the attributes live in the manager's static methods, so
     * every test works only on a video id it has just been issued.
     */
    private final AmazonJavascriptInterfaceAdapter mAdapter =
            new AmazonJavascriptInterfaceAdapter(new AmazonJavascriptInterfaceImpl());

    @Test
    public void versionInfoIsJsonWithVersionAttributesAndEvents() throws Exception {
        // getVersionInfo returns a JSON string, so it is parsed before checking version 2,
        // amazon-player-type as the second attribute, and five events beginning with
        // amazonbitrateswitch.
        JSONObject info = new JSONObject(mAdapter.getVersionInfo());
        assertEquals(2, info.getInt("version"));
        assertEquals("amazon-player-type", info.getJSONArray("attributes").getString(1));
        assertEquals(5, info.getJSONArray("events").length());
        assertEquals("amazonbitrateswitch", info.getJSONArray("events").getString(0));
    }

    @Test
    public void videoIdsCountUp() {
        // Only the step of one between two calls is checked, because earlier calls may already
        // have advanced the counter.
        int first = mAdapter.getAmazonVideoId();
        assertEquals(first + 1, mAdapter.getAmazonVideoId());
    }

    @Test
    public void storesAttributesPerVideoAndClearsThem() {
        // The adapter takes the id as a string while the manager is queried with the same number
        // as an int.
        String id = String.valueOf(mAdapter.getAmazonVideoId());
        int video = Integer.parseInt(id);
        assertTrue(mAdapter.setAttribute(id, "amazon-starting-bitrate", "1500000"));
        assertTrue(mAdapter.setAttribute(id, "amazon-player-type", "native"));
        assertEquals(Integer.valueOf(1500000), AmazonMediaPlayerManager.getStartingBitrate(video));
        // Player type strings are stored as integers: native reads back as 2 and exoplayer as 1,
        // the later value replacing the earlier one.
        assertEquals(Integer.valueOf(2), AmazonMediaPlayerManager.getPlayerType(video));
        assertTrue(mAdapter.setAttribute(id, "amazon-player-type", "exoplayer"));
        assertEquals(Integer.valueOf(1), AmazonMediaPlayerManager.getPlayerType(video));

        // Rejected calls return false: an id of -1, the unknown name amazon-volume, and the
        // unknown player type flash; the last leaves the stored type at 1.
        assertFalse(mAdapter.setAttribute("-1", "amazon-starting-bitrate", "1"));
        assertFalse(mAdapter.setAttribute(id, "amazon-volume", "1"));
        assertFalse(mAdapter.setAttribute(id, "amazon-player-type", "flash"));
        assertNull(AmazonMediaPlayerManager.getStartingBitrate(-1));
        assertEquals(Integer.valueOf(1), AmazonMediaPlayerManager.getPlayerType(video));

        // clearAttribute removes only the named attribute, so the player type survives.
        mAdapter.clearAttribute(id, "amazon-starting-bitrate");
        assertNull(AmazonMediaPlayerManager.getStartingBitrate(video));
        assertEquals(Integer.valueOf(1), AmazonMediaPlayerManager.getPlayerType(video));
        // The bitrate is set again so that clearVideoId can be shown to remove both attributes of
        // the id at once.
        mAdapter.setAttribute(id, "amazon-starting-bitrate", "800000");
        mAdapter.clearVideoId(id);
        assertNull(AmazonMediaPlayerManager.getStartingBitrate(video));
        assertNull(AmazonMediaPlayerManager.getPlayerType(video));
    }
}
