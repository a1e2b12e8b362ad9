/*
 * Extends the Chromium WebView factory with extension services. Construction reads a license asset
 * into a byte array and passes it to the media player bridge, and fails if that read fails.
 * createWebView queues each new provider, by weak reference, on the proxy's list of views waiting
 * for startup. The DevTools and media-device managers are built on first request under the proxy's
 * lock, after Chromium is forced to start, and are then reused. Command-line switches can only be
 * appended before startup, and the cache, metrics and network-stack getters return null.
 */
package com.android.webview.chromium;

import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewDelegate;
import android.webkit.WebViewProvider;

import com.amazon.webview.extensions.AmazonJavascriptInterface;
import com.amazon.webview.extensions.CacheManagerExt;
import com.amazon.webview.extensions.DevToolsManager;
import com.amazon.webview.extensions.MediaDeviceManager;
import com.amazon.webview.extensions.MetricsProvider;
import com.amazon.webview.extensions.NetworkStack;
import com.amazon.webview.extensions.WebViewExtFactoryProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.chromium.amazon_webview.AmazonDevToolsServer;
import org.chromium.amazon_webview.browser.media.VOMediaPlayerBridge;
import org.chromium.android_webview.AmazonJavascriptInterfaceImpl;
import org.chromium.android_webview.AmazonMediaDeviceManager;
import org.chromium.base.CommandLine;
import org.chromium.base.CompatUtils;

public class WebViewExtAmazonFactoryProvider extends WebViewChromiumFactoryProvider
        implements WebViewExtFactoryProvider {
    /**
     * Both adapters are created at most once, under the proxy's lock, and then cached for later
     * calls.
     */
    private DevToolsManagerAdapter mDevToolsManager;
    private MediaDeviceManagerAdapter mMediaDeviceManager;
    /**
     * Gives access to the parent's lock, startup list and application context, so it must be
     * assigned before the license asset is read.
     */
    private WebViewChromiumFactoryProviderProxy mProxy;

    public WebViewExtAmazonFactoryProvider() {
        super();
        initialize();
    }

    public WebViewExtAmazonFactoryProvider(WebViewDelegate delegate) {
        super(delegate);

        // Done before initialize(), which reads assets through the application context.
        CompatUtils.initialize(delegate.getApplication());

        initialize();
    }

    private void initialize() {
        mProxy = new WebViewChromiumFactoryProviderProxy(this);

        // Load the VisualOn license bundled in the assets and hand it to the media player bridge.
        try {
            AssetFileDescriptor afd = mProxy.getWrappedCurrentApplicationContext().getAssets()
                    .openFd("webviewchromium_visualon_license.dat");
            // The buffer is sized from the asset's declared length, so a 2048-byte asset gives a
            // 2048-element array.
            byte[] licenseData = new byte[(int) afd.getLength()];
            afd.createInputStream().read(licenseData);
            VOMediaPlayerBridge.setVOLicense(licenseData);
        } catch (Exception e) {
            // Any failure while opening or reading the asset aborts construction of the provider.
            throw new RuntimeException("Cannot open VisualOn license file.", e);
        }
    }

    @Override
    public WebViewProvider createWebView(WebView webView, WebView.PrivateAccess webViewPrivate) {
        WebViewExtAmazon newProvider = new WebViewExtAmazon(this, webView, webViewPrivate);
        synchronized (mProxy.getLock()) {
            // When the list is null the view is not queued, but the provider is still returned.
            ArrayList webViews = mProxy.getWebViewsToStart();
            if (webViews != null) {
                // A weak reference keeps the pending list from holding the view alive.
                webViews.add(new WeakReference(newProvider));
            }
        }
        return newProvider;
    }

    @Override
    public CacheManagerExt getCacheManager() {
        return null;
    }

    @Override
    public DevToolsManager getDevToolsManager() {
        synchronized (mProxy.getLock()) {
            if (mDevToolsManager == null) {
                // Chromium is started first because the server is only built once the native side
                // is running.
                mProxy.ensureChromiumStartedLocked(true);
                mDevToolsManager = new DevToolsManagerAdapter(new AmazonDevToolsServer());
            }
            return mDevToolsManager;
        }
    }

    @Override
    public MetricsProvider getMetricsProvider() {
        return null;
    }

    @Override
    public MediaDeviceManager getMediaDeviceManager() {
        synchronized (mProxy.getLock()) {
            if (mMediaDeviceManager == null) {
                mProxy.ensureChromiumStartedLocked(true);
                mMediaDeviceManager = new MediaDeviceManagerAdapter(new AmazonMediaDeviceManager());
            }
            return mMediaDeviceManager;
        }
    }

    @Override
    public NetworkStack getNetworkStack() {
        return null;
    }

    @Override
    public void clearVisitedHistory() {}

    @Override
    public boolean setCommandLine(String[] args) {
        boolean ret;
        // Once Chromium has started, new switches are refused and false is returned with the
        // command line left unchanged.
        if (hasStarted()) {
            ret = false;
        } else {
            CommandLine.getInstance().appendSwitchesAndArguments(args);
            ret = true;
            // Switches are logged only on builds whose type is not "user".
            if (!Build.TYPE.equals("user")) {
                Log.i("WebViewExtAmazonFactoryProvider",
                        "User Command Line Options: " + Arrays.toString(args));
            }
        }
        return ret;
    }

    @Override
    public boolean hasSwitch(String key) {
        CommandLine commandLine = CommandLine.getInstance();
        if (commandLine != null) {
            return commandLine.hasSwitch(key);
        }

        return false;
    }

    @Override
    public AmazonJavascriptInterface getAmazonJavascriptInterface() {
        // Each call returns a new adapter over a fresh implementation, so nothing is cached.
        return new AmazonJavascriptInterfaceAdapter(new AmazonJavascriptInterfaceImpl());
    }
}
