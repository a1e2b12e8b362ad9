// The DRM callbacks' key requests against a loopback licence server that always refuses.
package com.amazon.mediaplayer.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.media.MediaDrm;

import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs under Robolectric so that android.media.MediaDrm.KeyRequest can be built and filled by
 * reflection on a plain JVM, while the JDK's HttpServer acts as the licence server.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDrmCallbackTest {

    @Test
    public void keyRequestsArePostedWithTheirHeadersAndRefusalsThrow() throws Exception {
        // Each request the server receives becomes one line of method, path, Content-Type,
        // SOAPAction and body joined by single spaces, so an absent header shows up as the text
        // null.
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick any free loopback port, and the backlog of 0 keeps the
        // default; the chosen port is read back once the server has started.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("SOAPAction") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 403 with a length of -1 sends no body, so every callback sees a refusal and
            // is expected to throw IOException.
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Widevine: the request's own URL wins over the LA URL.
            post(new WidevineMediaDrmCallback(base + "/la"), base + "/wv", "wv-challenge");
            // PlayReady: no URL in the request, so the LA URL, with the SOAP headers.
            post(new PlayReadyMediaDrmCallback(base + "/la"), "", "pr-challenge");
        } finally {
            // Stopping with no delay inside finally frees the port even when a post fails its
            // assertion.
            server.stop(0);
        }
        // The WidevineMediaDrmCallback request's Content-Type only has to be one non-blank token,
        // but it must carry no SOAPAction header.
        assertTrue(seen.get(0), seen.get(0).matches("POST /wv \\S+ null wv-challenge"));
        assertEquals("POST /la text/xml http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense"
                + " pr-challenge", seen.get(1));
    }

    /**
     * post builds a key request from the given default URL and challenge, passes it to
     * executeKeyRequest with a null first argument, and requires an IOException.
     */
    private static void post(MediaDrmCallback callback, String defaultUrl, String data) {
        // KeyRequest has no public constructor, so it is created and its private mDefaultUrl and
        // mData fields are set by reflection.
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mDefaultUrl", defaultUrl);
        ReflectionHelpers.setField(request, "mData", data.getBytes(StandardCharsets.UTF_8));
        try {
            callback.executeKeyRequest(null, request);
            // fail is reached only if executeKeyRequest returns normally; its AssertionError is
            // not an IOException, so it escapes the catch and fails the test.
            fail("a refused licence request must throw");
        } catch (IOException expected) {
            // the server refuses every licence
        }
    }
}
