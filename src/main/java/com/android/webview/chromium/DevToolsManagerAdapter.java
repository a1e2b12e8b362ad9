/*
 * Routes requests to turn remote DevTools debugging on or off to the Chromium DevTools server.
 * Each public entry point first verifies that it is running on the UI thread, and checkThread
 * throws if it is not.
 */
package com.android.webview.chromium;

import android.os.Looper;

import com.amazon.webview.extensions.DevToolsManager;

import org.chromium.amazon_webview.AmazonDevToolsServer;
import org.chromium.base.ThreadUtils;

/**
 * Adapter between the AmazonDevToolsServer exposed by Chromium and our WebView extensions.
 */
public class DevToolsManagerAdapter extends DevToolsManager {

    AmazonDevToolsServer mDevToolsServer;

    public DevToolsManagerAdapter(AmazonDevToolsServer devtoolsServer) {
        mDevToolsServer = devtoolsServer;
    }

    @Override
    public void enableDeveloperToolsUnix(String socketName) {
        checkThread();
        // A null socket name falls back to enabling debugging with the server's default settings,
        // while an empty name is rejected outright.
        if (socketName == null) {
            setRemoteDebuggingEnabled(true);
        } else {
            if (socketName.isEmpty()) {
                throw new IllegalArgumentException("Devtools unix socket name can't be empty.");
            }
            mDevToolsServer.enableRemoteDebuggingUnix(socketName);
        }
    }

    @Override
    public void enableDeveloperToolsTcp(int port) {
        checkThread();
        mDevToolsServer.enableRemoteDebuggingTcp(port);
    }

    @Override
    public void disableDeveloperTools() {
        checkThread();
        mDevToolsServer.setRemoteDebuggingEnabled(false);
    }

    /**
     * Package-private, so callers in this package can toggle debugging without the UI-thread check
     * that the public methods apply.
     */
    void setRemoteDebuggingEnabled(boolean enabled) {
        mDevToolsServer.setRemoteDebuggingEnabled(enabled);
    }

    //%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
    //   Private methods
    //%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
    private static void checkThread() {
        // Compares the current thread's looper with the UI looper, and a thread without a looper
        // yields null and so also fails.
        if (Looper.myLooper() != ThreadUtils.getUiThreadLooper()) {
            throw new RuntimeException("A method was called on thread '"
                    + Thread.currentThread().getName() + "'"
                    + " that must be called on the UI thread.");
        }
    }
}
