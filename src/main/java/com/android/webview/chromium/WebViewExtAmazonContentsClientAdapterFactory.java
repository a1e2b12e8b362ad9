/*
 * Supplies WebViewExtAmazonContentsClientAdapter instances wherever a contents client adapter
 * factory is expected, and WebViewExtAmazon registers it when constructed.
 */
package com.android.webview.chromium;

import android.content.Context;
import android.webkit.WebView;

public class WebViewExtAmazonContentsClientAdapterFactory implements WebViewContentsClientAdapterFactory {
  public WebViewContentsClientAdapter create(final WebView webView, final Context context, final WebViewDelegateFactory.WebViewDelegate webViewDelegate) {
    return new WebViewExtAmazonContentsClientAdapter(webView, context, webViewDelegate);
  }
}
