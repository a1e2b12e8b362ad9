// Chromium's calls through VOMediaPlayerBridge to the VisualOn stand-in, and its events back.
package org.chromium.amazon_webview.browser.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View.MeasureSpec;

import com.visualon.AmazonPlayReady.AmznPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs under Robolectric; the shadow listener and bridge classes record the calls they receive as
 * strings in static sCalls lists.
 */
@RunWith(RobolectricTestRunner.class)
public class VOMediaPlayerBridgeTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Both sCalls lists are static and outlive a test, so they are cleared before each one.
     */
    @Before
    public void setUp() {
        ShadowVOMediaPlayerListener.sCalls.clear();
        ShadowVOMediaPlayerBridge.sCalls.clear();
    }

    /**
     * measuredView measures a surface view at exactly the given size, setting its measured width
     * and height without any layout pass.
     */
    private SurfaceView measuredView(int width, int height) {
        SurfaceView view = new SurfaceView(mContext);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view;
    }

    /**
     * field reads a private field declared on the owner's own class by reflection; fields
     * inherited from a superclass would not be found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * player follows bridge.mBridgeImpl.mVOPlayer to the underlying AmznPlayer, which is null
     * after release.
     */
    private static AmznPlayer player(VOMediaPlayerBridge bridge) throws Exception {
        return (AmznPlayer) field(field(bridge, "mBridgeImpl"), "mVOPlayer");
    }

    // Chromium's order: bridge, listener, data source, then the surface.
    private VOMediaPlayerBridge open(long pointer, String attributes, String url) {
        // The bridge gets pointer + 1 and the listener gets pointer, and events reported to
        // Chromium carry the listener's value: open(42, ...) yields onMediaError(42, 0).
        VOMediaPlayerBridge bridge = VOMediaPlayerBridge.create(pointer + 1, mContext, attributes);
        VOMediaPlayerListener.create(pointer, bridge);
        // setDataSource returns true here even though the surface is only set afterwards.
        assertTrue(bridge.setDataSource(mContext, url, "", "", false));
        bridge.setSurfaceView(measuredView(1, 1));
        return bridge;
    }

    @Test
    public void hlsOpensWithAes128LaUrlAndViewSizeAndLicenceFailureReachesChromium()
            throws Exception {
        // The attributes hold both laurl and amazon-laurl, and amazon-laurl is the one that
        // becomes LA_URL.
        VOMediaPlayerBridge bridge = open(42, "{\"laurl\": \"http://localhost/other\","
                + " \"amazon-laurl\": \"http://localhost/license\"}",
                "http://localhost/live/master.m3u8");

        AmznPlayer player = player(bridge);
        assertEquals("http://localhost/live/master.m3u8", player.getURL());
        // A path ending in .m3u8 selects the AES128 DRM library and voGetDRMAPI.
        assertEquals("voDRM_VisualOn_AES128", player.getDRMLibraryName());
        assertEquals("voGetDRMAPI", player.getDRMApiName());
        VOOSMPLicenseManager drm =
                (VOOSMPLicenseManager) player.getOpenParam().getDrmLicenseManager();
        assertEquals("http://localhost/license", drm.getPreference("LA_URL"));
        // The 1x1 measured view yields a view size of 1920 by 1080.
        assertEquals(1920, player.getViewWidth());
        assertEquals(1080, player.getViewHeight());

        // The licence failure is posted to the main looper and reaches Chromium as error code 0
        // once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onMediaError(42, 0)"), ShadowVOMediaPlayerListener.sCalls);
    }

    @Test
    public void otherUrlsPickMediaCryptoAndAttributesWithoutLaUrlOpenWithoutLicenceManager()
            throws Exception {
        // The surface comes first here, so the data source opens; the query is not the path.
        VOMediaPlayerBridge bridge = VOMediaPlayerBridge.create(7, mContext, "not json");
        VOMediaPlayerListener.create(6, bridge);
        bridge.setSurfaceView(measuredView(640, 360));
        // The path ends in .mp4 and .m3u8 appears only in the query, so the MediaCrypto library
        // and voGetMediaCryptoDRMAPI are chosen.
        bridge.setDataSource(mContext, "http://localhost/movie.mp4?list=a.m3u8", "", "", false);

        AmznPlayer player = player(bridge);
        assertEquals("voDRMMediaCrypto", player.getDRMLibraryName());
        assertEquals("voGetMediaCryptoDRMAPI", player.getDRMApiName());
        assertNull(player.getOpenParam().getDrmLicenseManager());
        // Unlike the 1x1 case, the measured 640 by 360 size passes through unchanged.
        assertEquals(640, player.getViewWidth());
        assertEquals(360, player.getViewHeight());

        // An empty amazon-laurl does not fall back to laurl, so no licence manager is set, and the
        // upper-case .M3U8 still selects AES128, so the extension match ignores case.
        AmznPlayer emptyLaUrl = player(open(8, "{\"amazon-laurl\": \"\", \"laurl\": \"x\"}",
                "http://localhost/a.M3U8"));
        assertEquals("voDRM_VisualOn_AES128", emptyLaUrl.getDRMLibraryName());
        assertNull(emptyLaUrl.getOpenParam().getDrmLicenseManager());
    }

    @Test
    public void visualOnEventsReachChromiumAsMapped() throws Exception {
        VOMediaPlayerBridge bridge = open(5, null, "http://localhost/a.mp4");
        // Idling and then clearing drops the calls made while opening, leaving only the results of
        // the events below.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVOMediaPlayerListener.sCalls.clear();

        VOCommonPlayerListener listener = player(bridge).getOnEventListener();
        // none is the success return code, and none + 1 stands for any other code reported when
        // opening finishes.
        int none = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
        int timedTag = VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID
                .VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue();
        // Each row gives an event id, its two int parameters and its object parameter, as passed
        // to onVOEvent.
        Object[][] events = {
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, none + 1, 0, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, none, 0, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_TIMEOUT, 0, 0, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL, 0, 0, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_AUDIO_START_BUFFER, 0, 0, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_STOP_BUFFER, 0, 0, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION, 30, 0, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED, 1280, 720, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEEK_COMPLETE, 0, 0, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, 0, 0, null},
            {VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG, timedTag, 0, "cue #1".getBytes()},
        };
        for (Object[] event : events) {
            // Every event is answered with ERR_NONE, whatever it maps to.
            assertEquals(VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, listener.onVOEvent(
                    (VO_OSMP_CB_EVENT_ID) event[0], (int) event[1], (int) event[2], event[3]));
        }

        // Open finished maps to onMediaError(5, 0) on failure and onMediaPrepared on success, a
        // connection timeout maps to error 3 and a DRM failure to error 0, audio start and video
        // stop buffering map to 0 and 100, and the download position of 30 produces no call, so 11
        // events give 10 calls.
        assertEquals(Arrays.asList("onMediaError(5, 0)", "onMediaPrepared(5)",
                "onMediaError(5, 3)", "onMediaError(5, 0)", "onBufferingUpdate(5, 0)",
                "onBufferingUpdate(5, 100)", "onVideoSizeChanged(5, 1280, 720)",
                "onSeekComplete(5)", "onPlaybackComplete(5)", "onTimedTagUpdate(5, cue #1)"),
                ShadowVOMediaPlayerListener.sCalls);
    }

    @Test
    public void releaseStopsClosesAndDestroysAndBadSubtitleIdChangesNothing() throws Exception {
        VOMediaPlayerBridge bridge = open(3, null, "http://localhost/a.m3u8");
        AmznPlayer player = player(bridge);

        // english is not an accepted subtitle id, so the player's subtitles stay disabled.
        bridge.enableSubtitle(true, "english");
        assertFalse(player.isSubtitleEnabled());

        // release stops the player, clears its URL, destroys it and drops the bridge's reference
        // to it.
        bridge.release();
        assertEquals(VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED, player.getPlayerStatus());
        assertNull(player.getURL());
        assertTrue(player.isDestroyed());
        assertNull(player(bridge));
        // No call was recorded on the shadow bridge during opening, the subtitle attempt or
        // release.
        assertTrue(ShadowVOMediaPlayerBridge.sCalls.isEmpty());
    }
}
