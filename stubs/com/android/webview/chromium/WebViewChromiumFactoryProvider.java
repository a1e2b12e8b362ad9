// Stand-in for Chromium's WebViewChromiumFactoryProvider: makes WebViews, starts the engine once.
package com.android.webview.chromium;

import android.app.ActivityThread;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ServiceWorkerController;
import android.webkit.TokenBindingService;
import android.webkit.TracingController;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.webkit.WebViewDelegate;
import android.webkit.WebViewFactoryProvider;
import android.webkit.WebViewProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WebViewChromiumFactoryProvider implements WebViewFactoryProvider {
    private final Object mLock = new Object();
    private final WebViewDelegateFactory.WebViewDelegate mWebViewDelegate;

    // WebViews made before the engine started; null once it has.
    private ArrayList<WeakReference<WebViewChromium>> mWebViewsToStart = new ArrayList<>();
    private boolean mStarted;

    public WebViewChromiumFactoryProvider() {
        mWebViewDelegate = ActivityThread::currentApplication;
    }

    public WebViewChromiumFactoryProvider(WebViewDelegate delegate) {
        mWebViewDelegate = WebViewDelegateFactory.createProxyDelegate(delegate);
    }

    WebViewDelegateFactory.WebViewDelegate getWebViewDelegate() {
        return mWebViewDelegate;
    }

    /**
     * Only sets the flags and ignores onMainThread; Chromium's method starts the browser process
     * and then the queued WebViews.
     */
    private void ensureChromiumStartedLocked(boolean onMainThread) {
        mStarted = true;
        mWebViewsToStart = null;
    }

    private Context getWrappedCurrentApplicationContext() {
        return mWebViewDelegate.getApplication();
    }

    public boolean hasStarted() {
        synchronized (mLock) {
            return mStarted;
        }
    }

    @Override
    public WebViewProvider createWebView(WebView webView, WebView.PrivateAccess privateAccess) {
        return new WebViewChromium(this, webView, privateAccess);
    }

    // No job uses the rest.
    @Override public Statics getStatics() { return null; }
    @Override public GeolocationPermissions getGeolocationPermissions() { return null; }
    /**
     * CookieManager.getInstance() returns what this gives, so it is null here, unlike Chromium's
     * provider.
     */
    @Override public CookieManager getCookieManager() { return null; }
    @Override public TokenBindingService getTokenBindingService() { return null; }
    @Override public TracingController getTracingController() { return null; }
    @Override public ServiceWorkerController getServiceWorkerController() { return null; }
    @Override public WebIconDatabase getWebIconDatabase() { return null; }
    @Override public WebStorage getWebStorage() { return null; }
    @Override public WebViewDatabase getWebViewDatabase(Context context) { return null; }
    @Override public ClassLoader getWebViewClassLoader() { return getClass().getClassLoader(); }
}
