// Stand-in for the WebView extension API: the client an app gives a WebView's extension provider.
package com.amazon.webview.extensions;

public interface WebViewExtProviderClient {
}
