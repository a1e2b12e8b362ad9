// MIME sniffing through MimeSnifferTask and the player, on files and a loopback server the test writes.
package com.amazon.mediaplayer.MimeSniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.AMZNMediaPlayer.ContentMimeType;
import com.amazon.mediaplayer.AMZNMediaPlayer.ErrorType;
import com.amazon.mediaplayer.AMZNMediaPlayer.PlayerState;
import com.amazon.mediaplayer.AMZNMediaPlayerFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each test writes its content to temp files in the cache dir or serves it from at most one
 * loopback server, which tearDown stops; sniff and sniffError drive a MimeSnifferTask directly,
 * while the last two tests go through a player.
 */
@RunWith(RobolectricTestRunner.class)
public class MimeSnifferTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void taskReportsTheContainerOfEachFileOnTheMainLooper() throws Exception {
        // Each call also asserts that the callback ran on the main looper; an ID3 tag followed by
        // ADTS frames is expected to come back as ContentTS, not ContentMP3.
        assertEquals(ContentMimeType.ContentMP4, sniff(uriOf(mp4(false))));
        assertEquals(ContentMimeType.ContentMP4, sniff(uriOf(mp4(true))));
        assertEquals(ContentMimeType.ContentMP3, sniff(uriOf(concat(id3(), mp3Frames()))));
        assertEquals(ContentMimeType.ContentMP3, sniff(uriOf(mp3Frames())));
        assertEquals(ContentMimeType.ContentTS, sniff(uriOf(ts())));
        assertEquals(ContentMimeType.ContentTS, sniff(uriOf(concat(id3(), adts()))));
        assertEquals(ContentMimeType.ContentFLV, sniff(uriOf(flv())));
        assertEquals(ContentMimeType.ContentWEBM, sniff(uriOf(webm())));
    }

    @Test
    public void missingUnreachableAndUnrecognisedContentGiveSniffError() throws Exception {
        // The empty body here is never sniffed: only the /404 path of this server is used.
        String base = serve(new byte[0], new AtomicInteger());
        assertNotNull(sniffError(Uri.fromFile(new File(context.getCacheDir(), "missing.mp4"))));
        assertNotNull(sniffError(Uri.parse(base + "404")));
        // A missing file, a 404 response and plain text must each end in onSniffError with a
        // non-null Throwable.
        assertNotNull(sniffError(uriOf(garbage())));
        // An MPEG audio header whose next frame is not where its size says is no MP3.
        byte[] broken = mp3Frames();
        // Byte 417 is the first byte of the second frame's header, since the headers are copied at
        // 0, 417 and 834; zeroing it leaves the first header's frame size pointing at no header.
        broken[417] = 0;
        assertNotNull(sniffError(uriOf(broken)));
    }

    @Test
    public void resourceShorterThanTheBufferIsSniffedFromTheBytesItHas() throws Exception {
        byte[] shortMp4 = mp4(false);
        // The served MP4 is shorter than the default sniff buffer, so sniffing must work from a
        // short read.
        assertTrue(shortMp4.length < MimeSnifferTask.getDefaultSniffBufferSize());
        assertEquals(ContentMimeType.ContentMP4,
                sniff(Uri.parse(serve(shortMp4, new AtomicInteger()) + "media")));
    }

    @Test
    public void playerOpeningUnknownTypeReachesOpenedThroughTheSniffedBuilder() throws Exception {
        AMZNMediaPlayer player = AMZNMediaPlayerFactory.createMediaPlayer(
                AMZNMediaPlayerFactory.PlayerType.EXOPLAYER, context, null);
        // Clears earlier logs so the scan below sees only lines from this open.
        ShadowLog.clear();
        player.open(uriOf(flv()).toString(), ContentMimeType.ContentTypeUnknown, null);
        awaitState(player, PlayerState.OPENED);
        boolean built = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The test passes only if a log line shows ContentFLV leading to
            // ExtractorRendererBuilder.
            built |= item.msg.equals("MimeType= ContentFLV, builder= ExtractorRendererBuilder");
        }
        assertTrue(built);
        player.release();
    }

    @Test
    public void playerOpeningUnrecognisedBytesErrorsAfterOneSniff() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        String url = serve(garbage(), requests) + "junk";
        AMZNMediaPlayer player = AMZNMediaPlayerFactory.createMediaPlayer(
                AMZNMediaPlayerFactory.PlayerType.EXOPLAYER, context, null);
        List<ErrorType> errors = new ArrayList<>();
        player.addErrorListener((type, exception, params) -> errors.add(type));
        player.open(url, ContentMimeType.ContentTypeUnknown, null);
        awaitState(player, PlayerState.ERROR);
        // After ERROR and the error callback, the test waits 300 ms and runs the main looper
        // again, so a late retry or second error would show up before the asserts.
        await(() -> !errors.isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerState.ERROR, player.getPlayerState());
        assertEquals(List.of(ErrorType.SourceOpenError), errors);
        // Exactly one request means the URL was fetched once and not again after the sniff failed.
        assertEquals(1, requests.get());
        player.release();
    }

    private ContentMimeType sniff(Uri uri) throws Exception {
        // result[0] TRUE means onSniffResult ran; if it was a failure instead, the message shows
        // the error.
        Object[] result = run(uri);
        assertEquals("unexpected error " + result[1], Boolean.TRUE, result[0]);
        return (ContentMimeType) result[1];
    }

    private Throwable sniffError(Uri uri) throws Exception {
        Object[] result = run(uri);
        assertEquals("unexpected type " + result[1], Boolean.FALSE, result[0]);
        return (Throwable) result[1];
    }

    /** {recognised?, type or error}, answered on the main looper. */
    private Object[] run(Uri uri) throws Exception {
        Object[] result = new Object[2];
        // The task runs with the default buffer size; its callbacks fill result, and await keeps
        // running the main looper until result[0] is set.
        new MimeSnifferTask(context, new MimeSniffResultCallback() {
            @Override
            public void onSniffError(Uri url, Throwable e) {
                answer(result, false, e);
            }

            @Override
            public void onSniffResult(Uri url, ContentMimeType type) {
                answer(result, true, type);
            }
        }, MimeSnifferTask.getDefaultSniffBufferSize()).execute(uri);
        await(() -> result[0] != null);
        return result;
    }

    private static void answer(Object[] result, boolean recognised, Object value) {
        // Both callbacks must be delivered on the main looper; a call from any other thread fails
        // here.
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        result[0] = recognised;
        result[1] = value;
    }

    private static void awaitState(AMZNMediaPlayer player, PlayerState state) throws Exception {
        await(() -> player.getPlayerState() == state);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 10 s, running the main looper each time; a timeout fails the
        // assertTrue.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Serves body at every path but /404, counting the requests; returns the base URL. */
    private String serve(byte[] body, AtomicInteger requests) throws Exception {
        // Each call replaces the server field, so tearDown stops only the last server; the counter
        // goes up for every request, 404s included.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean missing = exchange.getRequestURI().getPath().equals("/404");
            // A length of -1 sends no body for /404.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(missing ? new byte[0] : body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private Uri uriOf(byte[] content) throws Exception {
        // The file is created in the app's cache dir, so every file URI in these tests points
        // there.
        File file = File.createTempFile("sniff", ".bin", context.getCacheDir());
        Files.write(file.toPath(), content);
        return Uri.fromFile(file);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * A box is a 4-byte big-endian size that counts its 8 header bytes, then the 4-character type,
     * then the children; box("mfhd", new byte[8]) is 16 bytes long and starts 0, 0, 0, 16.
     */
    private static byte[] box(String type, byte[]... children) {
        byte[] body = concat(children);
        int size = 8 + body.length;
        return concat(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8),
                (byte) size}, type.getBytes(), body);
    }

    private static byte[] mp4(boolean fragmented) {
        // The ftyp body is 4 + 4 + 8 = 16 bytes, so the box is 24; the fragmented file puts
        // mvex/trex in moov and follows it with moof, and the plain one puts trak in moov and
        // follows it with mdat.
        byte[] ftyp = box("ftyp", "isom".getBytes(), new byte[4], "isomiso2".getBytes());
        byte[] moov = box("moov", box("mvhd", new byte[100]),
                fragmented ? box("mvex", box("trex", new byte[24])) : box("trak", new byte[40]));
        return fragmented ? concat(ftyp, moov, box("moof", box("mfhd", new byte[8])))
                : concat(ftyp, moov, box("mdat", new byte[16]));
    }

    private static byte[] id3() {
        byte[] tag = new byte[30];
        // The 10-byte header is followed by 20 zero bytes, matching the 20 in its last byte, so
        // the whole tag is 30 bytes.
        System.arraycopy(new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 20}, 0, tag, 0, 10);
        return tag;
    }

    /** Three MPEG-1 layer III frames, 128 kbit/s at 44.1 kHz: 417 bytes each. */
    private static byte[] mp3Frames() {
        // The same four header bytes start each frame at offsets 0, 417 and 834; the frame bodies
        // stay zero.
        byte[] frames = new byte[3 * 417];
        for (int i = 0; i < frames.length; i += 417) {
            System.arraycopy(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64}, 0, frames, i, 4);
        }
        return frames;
    }

    /** Three ADTS AAC-LC frames at 44.1 kHz, stereo, 100 bytes each. */
    private static byte[] adts() {
        byte[] frames = new byte[300];
        for (int i = 0; i < frames.length; i += 100) {
            // The 100-byte frame length is split over two bytes: 100 >> 3 = 12 goes in the fifth
            // byte, and its low three bits (100 & 7 = 4) shifted up by five give 128, ORed with
            // 0x1F to make 159 in the sixth.
            System.arraycopy(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80,
                    (byte) (100 >> 3), (byte) ((100 & 7) << 5 | 0x1F), (byte) 0xFC}, 0, frames, i, 7);
        }
        return frames;
    }

    private static byte[] ts() {
        byte[] packets = new byte[5 * 188];
        // Five 188-byte packets, each opening with the 0x47 sync byte; the fourth byte of each is
        // 0x10 and the rest stays zero.
        for (int i = 0; i < packets.length; i += 188) {
            packets[i] = 0x47;
            packets[i + 3] = 0x10;
        }
        return packets;
    }

    private static byte[] flv() {
        // The nine FLV header bytes are followed by four zero bytes.
        return concat(new byte[] {'F', 'L', 'V', 1, 5, 0, 0, 0, 9}, new byte[4]);
    }

    private static byte[] webm() {
        // The header bytes end with the readable doc type text "webm".
        return concat(new byte[] {0x1A, 0x45, (byte) 0xDF, (byte) 0xA3, (byte) 0x9F, 0x42, (byte) 0x82,
                (byte) 0x84}, "webm".getBytes());
    }

    private static byte[] garbage() {
        // Readable text in no container format, used for the unrecognised cases.
        return "This is plain text that no container extractor should ever claim.".getBytes();
    }
}
