/*
 * Creates the contents client adapter for a WebView, so the adapter subclass can be chosen.
 */
package com.android.webview.chromium;

import android.content.Context;
import android.webkit.WebView;

public interface WebViewContentsClientAdapterFactory {
    public WebViewContentsClientAdapter create(
            WebView webView, Context context, WebViewDelegateFactory.WebViewDelegate webViewDelegate);

}
