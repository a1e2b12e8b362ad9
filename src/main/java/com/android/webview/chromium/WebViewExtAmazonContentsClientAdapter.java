/*
 * Changes the contents client adapter in two ways. The default video poster comes from the app's
 * WebChromeClient, read through a reflection proxy, and the gamepad A button is always claimed for
 * the host app. Tracing brackets each method, with the end calls in finally blocks so they run on
 * every exit path.
 */
package com.android.webview.chromium;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.chromium.base.TraceEvent;

public class WebViewExtAmazonContentsClientAdapter extends WebViewContentsClientAdapter {

    private WebViewContentsClientAdapterProxy mProxy;

    WebViewExtAmazonContentsClientAdapter(
            WebView webView, Context context, WebViewDelegateFactory.WebViewDelegate webViewDelegate) {
        super(webView, context, webViewDelegate);
        // The proxy holds this adapter so it can read the private chrome client field set up by
        // the superclass.
        mProxy = new WebViewContentsClientAdapterProxy(this);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        try {
            TraceEvent.begin("WebViewExtAmazonContentsClientAdapter.getDefaultVideoPoster");
            Bitmap result = null;
            WebChromeClient client = mProxy.getWebChromeClient();
            if (client != null) {
                result = client.getDefaultVideoPoster();
            }
            return result;
        } finally {
            TraceEvent.end("WebViewExtAmazonContentsClientAdapter.getDefaultVideoPoster");
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        try {
            int keycode = event.getKeyCode();
            TraceEvent.begin("WebViewExtAmazonContentsClientAdapter.shouldOverrideKeyEvent");
            // Returning true keeps the WebView from handling the key, per the contract of
            // shouldOverrideKeyEvent, while other keys follow the default logic.
            if (keycode == KeyEvent.KEYCODE_BUTTON_A) {
                return true;
            } else {
                return super.shouldOverrideKeyEvent(event);
            }
        } finally {
            TraceEvent.end("WebViewExtAmazonContentsClientAdapter.shouldOverrideKeyEvent");
        }
    }
}
