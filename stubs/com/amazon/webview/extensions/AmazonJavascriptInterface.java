// Stand-in for the WebView extension API: the JavaScript interface the provider hands to apps.
package com.amazon.webview.extensions;

public abstract class AmazonJavascriptInterface {
    public abstract String getVersionInfo();

    public abstract int getAmazonVideoId();

    public abstract void clearVideoId(String videoId);

    public abstract boolean setAttribute(String videoId, String attribute, String value);

    public abstract void clearAttribute(String videoId, String attribute);
}
