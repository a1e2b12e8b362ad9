/*
 * Extends the Chromium WebView implementation with device-dependent settings and installs its own
 * contents client adapter factory when constructed.
 */
package com.android.webview.chromium;

import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.amazon.webview.extensions.WebViewExtProvider;
import com.amazon.webview.extensions.WebViewExtProviderClient;

import java.util.Map;

import org.chromium.base.CommandLine;
import org.chromium.base.CompatUtils;

public class WebViewExtAmazon extends WebViewChromium implements WebViewExtProvider {

    public WebViewExtAmazon(
        WebViewChromiumFactoryProvider factory, WebView webView,
        WebView.PrivateAccess privateAccess) {
        super(factory, webView, privateAccess);
        // In television mode a command-line switch fixes the device scale factor at 1.0.
        if (CompatUtils.getInstance().isAWVTelevisionMode()) {
            CommandLine.getInstance().appendSwitchWithValue(
                "force-device-scale-factor", "1.0f");
        }
        // Registered here so that contents client adapters are built by
        // WebViewExtAmazonContentsClientAdapterFactory, with its video poster and key handling.
        WebViewChromium.setContentsClientAdapterFactory(new WebViewExtAmazonContentsClientAdapterFactory());
    }

    @Override
    public void init(Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super.init(javaScriptInterfaces, privateBrowsing);
        // Media may autoplay without a user gesture only in JB compat television mode, and a
        // gesture is required otherwise.
        getSettings().setMediaPlaybackRequiresUserGesture(!CompatUtils.getInstance().isJBCompatTelevisionMode());
        // The video overlay for embedded encrypted video is enabled on two listed models
        // unconditionally, and on a third only when the enable-4k-mode switch is present. Model
        // names are compared case-insensitively.
        if (Build.MODEL.equalsIgnoreCase("AFTM") || Build.MODEL.equalsIgnoreCase("AFTT")
                || (CommandLine.getInstance().hasSwitch("enable-4k-mode") && Build.MODEL.equalsIgnoreCase("AFTS"))) {
            getSettings().setVideoOverlayForEmbeddedEncryptedVideoEnabled(true);
        }
    }

    // WebViewExtProvider interface implementation
    @Override
    public void exportPdf(ParcelFileDescriptor parcelFileDescriptor, ValueCallback valueCallback) {
        // TODO: Implement exportPdf in WebViewChromium extension class
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public void setWebViewExtProviderClient(WebViewExtProviderClient providerClient) {
        // TODO: store the client provider
    }

    @Override
    public void exitFullscreen() {
        // TODO: Implement exitFullscreen
    }
}
