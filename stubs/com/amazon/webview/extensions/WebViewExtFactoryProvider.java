// Stand-in for the WebView extension API: what the WebView factory provider adds to it.
package com.amazon.webview.extensions;

public interface WebViewExtFactoryProvider {
    CacheManagerExt getCacheManager();

    DevToolsManager getDevToolsManager();

    MetricsProvider getMetricsProvider();

    MediaDeviceManager getMediaDeviceManager();

    NetworkStack getNetworkStack();

    void clearVisitedHistory();

    boolean setCommandLine(String[] args);

    boolean hasSwitch(String key);

    AmazonJavascriptInterface getAmazonJavascriptInterface();
}
