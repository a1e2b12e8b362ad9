// Stand-in for the WebView extension API: the network stack type.
package com.amazon.webview.extensions;

public abstract class NetworkStack {
}
