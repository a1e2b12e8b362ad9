// DevToolsManagerAdapter turning the DevTools server on and off, on the UI thread only.
package com.android.webview.chromium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.chromium.amazon_webview.AmazonDevToolsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs under Robolectric, where the test thread owns the main looper, so calls made directly count
 * as being on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DevToolsManagerAdapterTest {
    /**
     * The adapter forwards to mServer, whose state the assertions read directly.
     */
    private final AmazonDevToolsServer mServer = new AmazonDevToolsServer();
    private final DevToolsManagerAdapter mAdapter = new DevToolsManagerAdapter(mServer);

    @Test
    public void enablesOnSocketOrPortAndDisables() {
        // A null socket name still turns debugging on, with getSocketName staying null.
        mAdapter.enableDeveloperToolsUnix(null);
        assertTrue(mServer.isRemoteDebuggingEnabled());
        assertNull(mServer.getSocketName());

        mAdapter.disableDeveloperTools();
        assertFalse(mServer.isRemoteDebuggingEnabled());
        mAdapter.enableDeveloperToolsUnix("webview_devtools");
        assertTrue(mServer.isRemoteDebuggingEnabled());
        assertEquals("webview_devtools", mServer.getSocketName());

        // Switching to TCP while enabled records port 9222 on the server.
        mAdapter.enableDeveloperToolsTcp(9222);
        assertEquals(9222, mServer.getPort());
        mAdapter.disableDeveloperTools();
        assertFalse(mServer.isRemoteDebuggingEnabled());

        // An empty socket name is refused with IllegalArgumentException and debugging stays off.
        assertThrows(IllegalArgumentException.class, () -> mAdapter.enableDeveloperToolsUnix(""));
        assertFalse(mServer.isRemoteDebuggingEnabled());
    }

    @Test
    public void refusesCallsOffTheUiThread() throws InterruptedException {
        // Each of the three adapter entry points is run on a new thread, which has no main looper.
        Runnable[] calls = {
            () -> mAdapter.enableDeveloperToolsUnix(null),
            () -> mAdapter.enableDeveloperToolsTcp(9222),
            () -> mAdapter.disableDeveloperTools(),
        };
        for (Runnable call : calls) {
            AtomicReference<Throwable> thrown = new AtomicReference<>();
            Thread thread = new Thread(() -> {
                try {
                    call.run();
                } catch (RuntimeException e) {
                    thrown.set(e);
                }
            });
            thread.start();
            // join waits for the thread, so its captured exception is visible before the
            // assertion.
            thread.join();
            assertTrue(String.valueOf(thrown.get()).contains("must be called on the UI thread"));
        }
        // None of the refused calls reached the server, so debugging is still off.
        assertFalse(mServer.isRemoteDebuggingEnabled());
    }
}
