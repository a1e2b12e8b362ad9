// Stand-in for the WebView extension API: the metrics provider type.
package com.amazon.webview.extensions;

public abstract class MetricsProvider {
}
