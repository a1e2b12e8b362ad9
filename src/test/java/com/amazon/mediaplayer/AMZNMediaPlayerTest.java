// The player through the factory and the real state machine, on files and a loopback server.
package com.amazon.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.mediaplayer.AMZNMediaPlayer.ContentMimeType;
import com.amazon.mediaplayer.AMZNMediaPlayer.ErrorType;
import com.amazon.mediaplayer.AMZNMediaPlayer.InfoType;
import com.amazon.mediaplayer.AMZNMediaPlayer.PlayerState;
import com.amazon.mediaplayer.AMZNMediaPlayerFactory.PlayerType;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl;
import com.amazon.mediaplayer.playback.config.BaseContentPlaybackBufferConfig.PlaybackContentBufferConfigType;
import com.amazon.mediaplayer.playback.config.BasePlayerSetupConfig;
import com.amazon.mediaplayer.playback.config.ExoAdaptivePlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoExtendedAdaptivePlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoNonAdaptivePlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoPlayerSetupConfig;
import com.amazon.mediaplayer.playback.text.Cue;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each test builds its player through newPlayer, whose listeners append to the lists below;
 * expectStates and waitUntil read those lists while running the main looper, and tearDown releases
 * whatever player mPlayer still holds and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AMZNMediaPlayerTest {

    /**
     * One video representation at 1,000,000 bit/s and one English audio representation at 128,000
     * bit/s; the %s inside the video adaptation set is filled with an empty string for /dash.mpd
     * and with a ContentProtection element for /drm.mpd, and these bitrates set the cap expected
     * in bufferConfigIsCheckedAndCapsTheBandwidthMeter.
     */
    private static final String MPD = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\""
            + " mediaPresentationDuration=\"PT10S\"><Period>"
            + "<AdaptationSet mimeType=\"video/mp4\">%s<Representation id=\"v\" bandwidth=\"1000000\""
            + " codecs=\"avc1.4d401e\" width=\"640\" height=\"360\"><BaseURL>v.mp4</BaseURL></Representation>"
            + "</AdaptationSet><AdaptationSet mimeType=\"audio/mp4\" lang=\"en\"><Representation id=\"a\""
            + " bandwidth=\"128000\" codecs=\"mp4a.40.2\" audioSamplingRate=\"44100\"><BaseURL>a.mp4</BaseURL>"
            + "</Representation></AdaptationSet></Period></MPD>";
    /**
     * Uses the same bitrates as the DASH manifest, video 1,000,000 and audio 128,000, so the
     * bandwidth cap test expects the same value for both content types.
     */
    private static final String ISM = "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\""
            + " TimeScale=\"10000000\" Duration=\"100000000\"><StreamIndex Type=\"video\" Name=\"video\""
            + " Chunks=\"1\" QualityLevels=\"1\" Url=\"QualityLevels({bitrate})/Fragments(video={start time})\">"
            + "<QualityLevel Index=\"0\" Bitrate=\"1000000\" FourCC=\"H264\" MaxWidth=\"640\" MaxHeight=\"360\""
            + " CodecPrivateData=\"00000001674D401E\"/><c d=\"100000000\"/></StreamIndex>"
            + "<StreamIndex Type=\"audio\" Name=\"audio\" Chunks=\"1\" QualityLevels=\"1\""
            + " Url=\"QualityLevels({bitrate})/Fragments(audio={start time})\"><QualityLevel Index=\"0\""
            + " Bitrate=\"128000\" FourCC=\"AACL\" SamplingRate=\"44100\" Channels=\"2\" BitsPerSample=\"16\""
            + " PacketSize=\"4\" AudioTag=\"255\" CodecPrivateData=\"1210\"/><c d=\"100000000\"/></StreamIndex>"
            + "</SmoothStreamingMedia>";
    /**
     * A master playlist naming one variant and one subtitle group; only this playlist is served,
     * so the media playlists it names get a 404, and the test only asks that opening reach OPENED.
     */
    private static final String HLS = "#EXTM3U\n#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"en\","
            + "LANGUAGE=\"en\",URI=\"subs.m3u8\"\n#EXT-X-STREAM-INF:BANDWIDTH=1280000,SUBTITLES=\"subs\"\n"
            + "video.m3u8\n";

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks append to these three while the test polls and clears them, hence the
     * synchronized lists; mCues is a plain list because engineEventsReachTheApp reads it right
     * after impl.onCues returns, expecting the listener to have run inside that call.
     */
    private final List<PlayerState> mStates = Collections.synchronizedList(new ArrayList<>());
    private final List<Object[]> mInfos = Collections.synchronizedList(new ArrayList<>());
    private final List<ErrorType> mErrors = Collections.synchronizedList(new ArrayList<>());
    private final List<List<Cue>> mCues = new ArrayList<>();
    private HttpServer mServer;
    private String mBase;
    private String mMp4;
    private AMZNMediaPlayer mPlayer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 takes the default; binding to the
        // loopback address keeps the server off other interfaces.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Routing is by exact path: /dash.mpd and /drm.mpd differ only in the
            // ContentProtection element, /ss/Manifest gives ISM and /master.m3u8 gives HLS; any
            // other path yields null and so a 404.
            String body = path.equals("/dash.mpd") ? String.format(MPD, "")
                    : path.equals("/drm.mpd") ? String.format(MPD, "<ContentProtection schemeIdUri="
                            + "\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"/>")
                    : path.equals("/ss/Manifest") ? ISM : path.equals("/master.m3u8") ? HLS : null;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which is what the 404 uses; a 200
            // declares the exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            // Closing the body stream ends the exchange; for a 404 the write is of zero bytes.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        // The port is read back from the bound address because port 0 was requested.
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        File mp4 = File.createTempFile("clip", ".mp4");
        mp4.deleteOnExit();
        // Writes a single 16-byte ftyp box whose first four bytes hold 16, the file's whole
        // length; the tests still expect this file to open and prepare to READY.
        Files.write(mp4.toPath(), new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        mMp4 = "file://" + mp4.getAbsolutePath();
    }

    @After
    public void tearDown() {
        // Tests that release the player themselves set mPlayer to null first, so it is not
        // released a second time here.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mServer.stop(0);
    }

    private AMZNMediaPlayer newPlayer() {
        // A null setup config is accepted; the listeners keep only the new state, the info type
        // with its params, and the error type.
        mPlayer = AMZNMediaPlayerFactory.createMediaPlayer(PlayerType.EXOPLAYER, mContext, null);
        mPlayer.addStateChangeListener((from, to) -> mStates.add(to));
        mPlayer.addInfoListener((type, params) -> mInfos.add(new Object[] {type, params}));
        mPlayer.addErrorListener((type, exception, params) -> mErrors.add(type));
        return mPlayer;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each pass checks the condition, fails once 10 s have gone, runs the main looper's
        // pending messages so callbacks posted there can land, and sleeps 5 ms to give background
        // threads time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Waits until the listener has seen the given states (after those already consumed), in order. */
    private void expectStates(PlayerState... expected) throws Exception {
        // Waits for at least as many states as expected, with the last expected one among them,
        // then copies and clears under the list's own lock, which blocks listener adds in between;
        // the whole list must equal the expected one, so an extra or reordered state fails, e.g.
        // expectStates(CLOSING, IDLE) passes only if exactly those two arrived since the last
        // call.
        waitUntil(() -> mStates.size() >= expected.length && mStates.contains(expected[expected.length - 1]));
        synchronized (mStates) {
            List<PlayerState> seen = new ArrayList<>(mStates);
            mStates.clear();
            assertEquals(java.util.Arrays.asList(expected), seen);
        }
    }

    /**
     * Consumes four states, leaving mStates empty with the player in READY.
     */
    private void openAndPrepareMp4() throws Exception {
        mPlayer.open(mMp4, ContentMimeType.ContentMP4, null);
        expectStates(PlayerState.OPENING, PlayerState.OPENED);
        mPlayer.prepare();
        expectStates(PlayerState.PREPARING, PlayerState.READY);
    }

    /**
     * Only IllegalArgumentException counts as a refusal; any other exception escapes and fails the
     * test.
     */
    private static void expectRefused(Runnable call) {
        try {
            call.run();
            fail("not refused");
        } catch (IllegalArgumentException expected) {
            // refused as it should be
        }
    }

    @Test
    public void factoryGivesIdlePlayerAndRefusesBadArguments() {
        assertEquals(PlayerState.IDLE, newPlayer().getPlayerState());
        // Only the rebuffer time is zeroed, so the sanity check fails on that one field.
        ExoPlayerSetupConfig failing = new ExoPlayerSetupConfig();
        failing.mMinRebufferMs = 0;
        expectRefused(() -> AMZNMediaPlayerFactory.createMediaPlayer(null, mContext, null));
        expectRefused(() -> AMZNMediaPlayerFactory.createMediaPlayer(PlayerType.EXOPLAYER, null, null));
        // A plain BasePlayerSetupConfig, rather than an ExoPlayerSetupConfig, is refused for the
        // ExoPlayer type.
        expectRefused(() -> AMZNMediaPlayerFactory.createMediaPlayer(PlayerType.EXOPLAYER, mContext,
                new BasePlayerSetupConfig()));
        expectRefused(() -> AMZNMediaPlayerFactory.createMediaPlayer(PlayerType.EXOPLAYER, mContext, failing));
    }

    @Test
    public void mp4PlaysThroughEveryState() throws Exception {
        newPlayer();
        openAndPrepareMp4();
        mPlayer.play();
        expectStates(PlayerState.PLAYING);
        mPlayer.pause();
        expectStates(PlayerState.READY);
        // Only a leading SEEKING and a later READY are checked here, so any states between them
        // are not asserted.
        mPlayer.seekTo(4000);
        waitUntil(() -> mStates.contains(PlayerState.READY));
        assertEquals(PlayerState.SEEKING, mStates.get(0));
        mStates.clear();
        // The position is read once the seek has settled in READY and must equal the 4000 ms
        // target.
        assertEquals(4000, mPlayer.getCurrentPosition());
        mPlayer.close();
        expectStates(PlayerState.CLOSING, PlayerState.IDLE);
        // mPlayer is cleared before release so that tearDown skips it; release from IDLE must
        // clear the handler and leave the state at IDLE.
        ExoPlayerStateMachineImpl released = (ExoPlayerStateMachineImpl) mPlayer;
        mPlayer = null;
        released.release();
        waitUntil(() -> released.getHandler() == null);
        assertEquals(PlayerState.IDLE, released.getPlayerState());
    }

    @Test
    public void manifestsOpenAndFailuresEndInError() throws Exception {
        newPlayer();
        // One player is reused, and each manifest type is opened and closed on it in turn.
        String[][] opens = {{"/master.m3u8", "ContentHls"}, {"/dash.mpd", "ContentDash"},
                {"/ss/Manifest", "ContentSmoothStreaming"}};
        for (String[] open : opens) {
            mPlayer.open(mBase + open[0], ContentMimeType.valueOf(open[1]), null);
            expectStates(PlayerState.OPENING, PlayerState.OPENED);
            mPlayer.close();
            expectStates(PlayerState.CLOSING, PlayerState.IDLE);
        }
        // A path the server answers with a 404 and a manifest carrying ContentProtection must both
        // fail the open with exactly one SourceOpenError; from ERROR, close reaches IDLE with no
        // CLOSING in between.
        for (String path : new String[] {"/missing.mpd", "/drm.mpd"}) {
            mPlayer.open(mBase + path, ContentMimeType.ContentDash, null);
            expectStates(PlayerState.OPENING, PlayerState.CLOSING, PlayerState.ERROR);
            assertEquals(Collections.singletonList(ErrorType.SourceOpenError), mErrors);
            mErrors.clear();
            mPlayer.close();
            expectStates(PlayerState.IDLE);
        }
    }

    @Test
    public void openFromErrorStartsAgainAndReleaseFromReadyClosesFirst() throws Exception {
        ExoPlayerStateMachineImpl impl = (ExoPlayerStateMachineImpl) newPlayer();
        mPlayer.open(mBase + "/missing.mpd", ContentMimeType.ContentDash, null);
        expectStates(PlayerState.OPENING, PlayerState.CLOSING, PlayerState.ERROR);
        // Opening from ERROR first reports IDLE, then OPENING.
        mPlayer.open(mMp4, ContentMimeType.ContentMP4, null);
        expectStates(PlayerState.IDLE, PlayerState.OPENING, PlayerState.OPENED);
        mPlayer.prepare();
        expectStates(PlayerState.PREPARING, PlayerState.READY);
        mPlayer = null;
        // Release from READY passes through CLOSING and IDLE before the handler becomes null.
        impl.release();
        expectStates(PlayerState.CLOSING, PlayerState.IDLE);
        waitUntil(() -> impl.getHandler() == null);
    }

    @Test
    public void engineEventsReachTheApp() throws Exception {
        ExoPlayerStateMachineImpl impl = (ExoPlayerStateMachineImpl) newPlayer();
        openAndPrepareMp4();
        mPlayer.play();
        expectStates(PlayerState.PLAYING);

        // The engine callback is called straight on the state machine; its info reaches listeners
        // as a Bundle with width and height keys, and getCurrentVideoWidth then reports 640.
        impl.onVideoSizeChanged(640, 360, 0, 1f);
        waitUntil(() -> !mInfos.isEmpty() && mInfos.get(mInfos.size() - 1)[0] == InfoType.VideoResolutionChanged);
        Bundle size = (Bundle) mInfos.get(mInfos.size() - 1)[1];
        assertEquals(640, size.getInt("width"));
        assertEquals(360, size.getInt("height"));
        assertEquals(640, mPlayer.getCurrentVideoWidth());

        AMZNMediaPlayer.OnCuesListener cuesListener = mCues::add;
        mPlayer.addCuesListener(cuesListener);
        // There is no wait before the assertion: the converted Cue, keeping its text, must reach
        // the listener within the onCues call.
        impl.onCues(Collections.singletonList(new com.google.android.exoplayer.text.Cue("hello")));
        assertEquals("hello", mCues.get(0).get(0).mText);
        FrameLayout parent = new FrameLayout(mContext);
        // setSubtitleViewParent adds a holder ViewGroup whose first child is a SubtitleLayout; the
        // invalidation flag is cleared so that the next check sees only the next cue.
        mPlayer.setSubtitleViewParent(parent);
        ViewGroup holder = (ViewGroup) parent.getChildAt(0);
        SubtitleLayout view = (SubtitleLayout) holder.getChildAt(0);
        shadowOf(view).clearWasInvalidated();
        impl.onCues(Collections.singletonList(new com.google.android.exoplayer.text.Cue("world")));
        assertTrue(shadowOf(view).wasInvalidated());
        // With a view parent set, the second cue must invalidate the view while the listener list
        // stays at one entry, so the test expects cues to go to the view and not to the listener.
        assertEquals(1, mCues.size());

        // STATE_ENDED with playWhenReady true must map to ENDED, and an ExoPlaybackException
        // wrapping an IOException must map to ErrorType.IOError and ERROR.
        impl.onPlayerStateChanged(true, ExoPlayer.STATE_ENDED);
        expectStates(PlayerState.ENDED);
        impl.onPlayerError(new ExoPlaybackException(new IOException("gone")));
        waitUntil(() -> mStates.contains(PlayerState.ERROR));
        assertEquals(Collections.singletonList(ErrorType.IOError), mErrors);
        mStates.clear();
        mPlayer.open(mMp4, ContentMimeType.ContentMP4, null);
        expectStates(PlayerState.IDLE, PlayerState.OPENING, PlayerState.OPENED);
        assertEquals(-1, mPlayer.getCurrentVideoWidth()); // a new open forgets the old size

        mPlayer.release();
        mPlayer = null;
        // Release must also remove the subtitle holder from the parent it was added to.
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void bufferConfigIsCheckedAndCapsTheBandwidthMeter() throws Exception {
        newPlayer();
        ExoExtendedAdaptivePlaybackBufferConfig config = new ExoExtendedAdaptivePlaybackBufferConfig();
        // A valid extended config handed in under the AdaptiveContentBuffer type is refused; then
        // a fraction of 1.5, outside (0, 1], is refused.
        expectRefused(() -> mPlayer.setContentBufferConfig(PlaybackContentBufferConfigType.AdaptiveContentBuffer,
                config));
        config.mBandwidthFractionUse = 1.5f;
        expectRefused(() -> mPlayer.setContentBufferConfig(
                PlaybackContentBufferConfigType.ExtendedAdaptiveContentBuffer, config));
        config.mMaxBitrateCap = 1000000;
        config.mBandwidthFractionUse = 0.5f;
        mPlayer.setContentBufferConfig(PlaybackContentBufferConfigType.ExtendedAdaptiveContentBuffer, config);
        config.mMaxBitrateCap = 5; // the player keeps its own copy
        for (String url : new String[] {"/dash.mpd", "/ss/Manifest"}) {
            mPlayer.open(mBase + url, url.endsWith("mpd") ? ContentMimeType.ContentDash
                    : ContentMimeType.ContentSmoothStreaming, null);
            expectStates(PlayerState.OPENING, PlayerState.OPENED);
            mPlayer.prepare();
            expectStates(PlayerState.PREPARING, PlayerState.READY);
            // The meter is read by reflection after each prepare, once for DASH and once for
            // SmoothStreaming.
            Object meter = ReflectionHelpers.getField(mPlayer, "mBandwidthMeter");
            // The expected cap is (1,000,000 - 128,000) × 2 = 1,744,000: the 1,000,000 cap less
            // the 128,000 audio bitrate both manifests declare, doubled to match the 0.5 fraction;
            // the later cap of 5 must not change it.
            assertEquals((1000000L - 128000) * 2, (long) ReflectionHelpers.getField(meter, "maxBitrateCap"));
            mPlayer.close();
            expectStates(PlayerState.CLOSING, PlayerState.IDLE);
        }
    }

    @Test
    public void volumeIsClampedAndBlockingSurfaceIsPushedOnReturn() throws Exception {
        newPlayer();
        openAndPrepareMp4();
        // Following TrackType's ordinals, renderer index 0 is video and index 1 is audio; their
        // fields are read by reflection.
        Object[] renderers = ReflectionHelpers.getField(mPlayer, "mRenderers");
        // Out-of-range volumes are clamped, -2 to 0 and 7 to 1; the test waits for each value,
        // allowing it to be applied after setVolume returns.
        mPlayer.setVolume(-2f);
        waitUntil(() -> Float.valueOf(0f).equals(ReflectionHelpers.getField(renderers[1], "volume")));
        mPlayer.setVolume(7f);
        waitUntil(() -> Float.valueOf(1f).equals(ReflectionHelpers.getField(renderers[1], "volume")));
        Surface surface = new Surface(new SurfaceTexture(0));
        // With blocking set to true, the video renderer must already hold the same surface when
        // setSurface returns, so no wait is used.
        assertTrue(mPlayer.setSurface(surface, true));
        assertSame(surface, ReflectionHelpers.getField(renderers[0], "surface"));
    }

    @Test
    public void configSanityChecksHoldTheirBounds() {
        assertTrue(new ExoPlayerSetupConfig().doValuesPassBasicSanityCheck());
        ExoPlayerSetupConfig setup = new ExoPlayerSetupConfig();
        setup.mMaxDroppedFrameCountToNotify = 0;
        assertFalse(setup.doValuesPassBasicSanityCheck());

        ExoExtendedAdaptivePlaybackBufferConfig extended = new ExoExtendedAdaptivePlaybackBufferConfig();
        assertTrue(extended.valuesBasicSanityCheck());
        // The fraction's range is (0, 1]: exactly 1 passes and 0 fails.
        extended.mBandwidthFractionUse = 1f;
        assertTrue(extended.valuesBasicSanityCheck());
        extended.mBandwidthFractionUse = 0f;
        assertFalse(extended.valuesBasicSanityCheck());

        ExoAdaptivePlaybackBufferConfig adaptive = new ExoAdaptivePlaybackBufferConfig();
        assertTrue(adaptive.valuesBasicSanityCheck());
        // A cap of 0 means no cap, but a negative cap fails.
        adaptive.mMaxBitrateCap = -1;
        assertFalse(adaptive.valuesBasicSanityCheck());

        ExoNonAdaptivePlaybackBufferConfig nonAdaptive = new ExoNonAdaptivePlaybackBufferConfig();
        assertTrue(nonAdaptive.valuesBasicSanityCheck());
        // mBufferSegmentSzBytes is not declared in ExoNonAdaptivePlaybackBufferConfig, so it comes
        // from its base class, and a value of 0 must fail the check.
        nonAdaptive.mBufferSegmentSzBytes = 0;
        assertFalse(nonAdaptive.valuesBasicSanityCheck());
    }
}
