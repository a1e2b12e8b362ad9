// Stand-in for Chromium's WebViewContentsClientAdapter: a WebView's events to the app's clients.
package com.android.webview.chromium;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewContentsClientAdapter {
    private final WebView mWebView;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;

    WebViewContentsClientAdapter(WebView webView, Context context,
            WebViewDelegateFactory.WebViewDelegate webViewDelegate) {
        mWebView = webView;
    }

    void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
    }

    /**
     * Gives null when there is no client poster; Chromium's adapter then draws a default poster
     * instead.
     */
    public Bitmap getDefaultVideoPoster() {
        return mWebChromeClient != null ? mWebChromeClient.getDefaultVideoPoster() : null;
    }

    /** The app's WebViewClient decides; without one the key is not overridden. */
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        return mWebViewClient != null && mWebViewClient.shouldOverrideKeyEvent(mWebView, event);
    }
}
