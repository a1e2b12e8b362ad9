// Stand-in for Chromium's WebViewDelegateFactory: what it uses of the framework's WebViewDelegate.
package com.android.webview.chromium;

import android.app.Application;

public class WebViewDelegateFactory {
    public interface WebViewDelegate {
        Application getApplication();
    }

    static WebViewDelegate createProxyDelegate(android.webkit.WebViewDelegate delegate) {
        return delegate::getApplication;
    }
}
