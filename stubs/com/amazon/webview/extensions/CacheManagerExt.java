// Stand-in for the WebView extension API: the cache manager type.
package com.amazon.webview.extensions;

public abstract class CacheManagerExt {
}
