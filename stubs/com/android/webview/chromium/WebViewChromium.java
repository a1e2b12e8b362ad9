// Stand-in for Chromium's WebViewChromium: a WebView's provider, its client adapter and settings.
package com.android.webview.chromium;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;

public class WebViewChromium implements WebViewProvider {
    private static WebViewContentsClientAdapterFactory sContentsClientAdapterFactory;

    private final WebViewChromiumFactoryProvider mFactory;
    private final WebView mWebView;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;

    WebViewContentsClientAdapter mContentsClientAdapter;

    /**
     * The private-access argument is dropped, whereas Chromium's constructor keeps it for calls
     * back into the framework WebView.
     */
    public WebViewChromium(WebViewChromiumFactoryProvider factory, WebView webView,
            WebView.PrivateAccess webViewPrivate) {
        mFactory = factory;
        mWebView = webView;
    }

    /** Adapters of WebViews initialised afterwards come from this factory. */
    public static void setContentsClientAdapterFactory(
            WebViewContentsClientAdapterFactory factory) {
        sContentsClientAdapterFactory = factory;
    }

    /**
     * Only builds the client adapter and ignores both arguments; Chromium's init also starts the
     * engine and creates the page's contents.
     */
    @Override
    public void init(Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        if (sContentsClientAdapterFactory != null) {
            mContentsClientAdapter = sContentsClientAdapterFactory.create(
                    mWebView, mWebView.getContext(), mFactory.getWebViewDelegate());
        } else {
            mContentsClientAdapter = new WebViewContentsClientAdapter(
                    mWebView, mWebView.getContext(), mFactory.getWebViewDelegate());
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
        mContentsClientAdapter.setWebViewClient(client);
    }

    @Override
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
        mContentsClientAdapter.setWebChromeClient(client);
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    /** The settings the host serves for the WebView; they include the video overlay switch. */
    @Override
    public WebSettings getSettings() {
        return mWebView.getSettings();
    }

    // No job uses the rest.
    @Override public void setHorizontalScrollbarOverlay(boolean p0) {}
    /**
     * From here down each method is empty or gives a fixed null, false or 0, while Chromium's
     * class does this work through its engine.
     */
    @Override public void setVerticalScrollbarOverlay(boolean p0) {}
    @Override public boolean overlayHorizontalScrollbar() { return false; }
    @Override public boolean overlayVerticalScrollbar() { return false; }
    @Override public int getVisibleTitleHeight() { return 0; }
    @Override public SslCertificate getCertificate() { return null; }
    @Override public void setCertificate(SslCertificate p0) {}
    @Override public void savePassword(String p0, String p1, String p2) {}
    @Override public void setHttpAuthUsernamePassword(String p0, String p1, String p2, String p3) {}
    @Override public String[] getHttpAuthUsernamePassword(String p0, String p1) { return null; }
    /**
     * Nothing is released here; Chromium's destroy frees the page's contents.
     */
    @Override public void destroy() {}
    @Override public void setNetworkAvailable(boolean p0) {}
    @Override public WebBackForwardList saveState(Bundle p0) { return null; }
    @Override public boolean savePicture(Bundle p0, File p1) { return false; }
    @Override public boolean restorePicture(Bundle p0, File p1) { return false; }
    @Override public WebBackForwardList restoreState(Bundle p0) { return null; }
    @Override public void loadUrl(String p0, Map<String, String> p1) {}
    /**
     * No page loads, so no client callback follows a load in this stub.
     */
    @Override public void loadUrl(String p0) {}
    @Override public void postUrl(String p0, byte[] p1) {}
    @Override public void loadData(String p0, String p1, String p2) {}
    @Override public void loadDataWithBaseURL(
            String p0, String p1, String p2, String p3, String p4) {}
    /**
     * The callback is never called, unlike Chromium, which passes it the script's result.
     */
    @Override public void evaluateJavaScript(String p0, ValueCallback<String> p1) {}
    @Override public void saveWebArchive(String p0) {}
    @Override public void saveWebArchive(String p0, boolean p1, ValueCallback<String> p2) {}
    @Override public void stopLoading() {}
    @Override public void reload() {}
    @Override public boolean canGoBack() { return false; }
    @Override public void goBack() {}
    @Override public boolean canGoForward() { return false; }
    @Override public void goForward() {}
    @Override public boolean canGoBackOrForward(int p0) { return false; }
    @Override public void goBackOrForward(int p0) {}
    @Override public boolean isPrivateBrowsingEnabled() { return false; }
    @Override public boolean pageUp(boolean p0) { return false; }
    @Override public boolean pageDown(boolean p0) { return false; }
    @Override public void insertVisualStateCallback(long p0, WebView.VisualStateCallback p1) {}
    @Override public void clearView() {}
    @Override public Picture capturePicture() { return null; }
    @Override public PrintDocumentAdapter createPrintDocumentAdapter(String p0) { return null; }
    @Override public float getScale() { return 0; }
    @Override public void setInitialScale(int p0) {}
    @Override public void invokeZoomPicker() {}
    @Override public WebView.HitTestResult getHitTestResult() { return null; }
    @Override public void requestFocusNodeHref(Message p0) {}
    @Override public void requestImageRef(Message p0) {}
    @Override public String getUrl() { return null; }
    @Override public String getOriginalUrl() { return null; }
    @Override public String getTitle() { return null; }
    @Override public Bitmap getFavicon() { return null; }
    @Override public String getTouchIconUrl() { return null; }
    @Override public int getProgress() { return 0; }
    @Override public int getContentHeight() { return 0; }
    @Override public int getContentWidth() { return 0; }
    @Override public void pauseTimers() {}
    @Override public void resumeTimers() {}
    @Override public void onPause() {}
    @Override public void onResume() {}
    @Override public boolean isPaused() { return false; }
    @Override public void freeMemory() {}
    @Override public void clearCache(boolean p0) {}
    @Override public void clearFormData() {}
    @Override public void clearHistory() {}
    @Override public void clearSslPreferences() {}
    @Override public WebBackForwardList copyBackForwardList() { return null; }
    @Override public void setFindListener(WebView.FindListener p0) {}
    @Override public void findNext(boolean p0) {}
    @Override public int findAll(String p0) { return 0; }
    @Override public void findAllAsync(String p0) {}
    @Override public boolean showFindDialog(String p0, boolean p1) { return false; }
    @Override public void clearMatches() {}
    @Override public void documentHasImages(Message p0) {}
    @Override public WebViewRenderProcess getWebViewRenderProcess() { return null; }
    @Override public void setWebViewRenderProcessClient(
            Executor p0, WebViewRenderProcessClient p1) {}
    @Override public WebViewRenderProcessClient getWebViewRenderProcessClient() { return null; }
    @Override public void setDownloadListener(DownloadListener p0) {}
    @Override public void setPictureListener(WebView.PictureListener p0) {}
    /**
     * The object is not exposed to pages here; Chromium adds it under the given name.
     */
    @Override public void addJavascriptInterface(Object p0, String p1) {}
    @Override public void removeJavascriptInterface(String p0) {}
    @Override public WebMessagePort[] createWebMessageChannel() { return null; }
    @Override public void postMessageToMainFrame(WebMessage p0, Uri p1) {}
    @Override public void setMapTrackballToArrowKeys(boolean p0) {}
    @Override public void flingScroll(int p0, int p1) {}
    @Override public View getZoomControls() { return null; }
    @Override public boolean canZoomIn() { return false; }
    @Override public boolean canZoomOut() { return false; }
    @Override public boolean zoomBy(float p0) { return false; }
    @Override public boolean zoomIn() { return false; }
    @Override public boolean zoomOut() { return false; }
    @Override public void dumpViewHierarchyWithProperties(BufferedWriter p0, int p1) {}
    @Override public View findHierarchyView(String p0, int p1) { return null; }
    @Override public void setRendererPriorityPolicy(int p0, boolean p1) {}
    @Override public int getRendererRequestedPriority() { return 0; }
    @Override public boolean getRendererPriorityWaivedWhenNotVisible() { return false; }
    /**
     * Chromium gives a delegate that the framework WebView forwards its view callbacks to; here it
     * is null.
     */
    @Override public WebViewProvider.ViewDelegate getViewDelegate() { return null; }
    @Override public WebViewProvider.ScrollDelegate getScrollDelegate() { return null; }
    @Override public void notifyFindDialogDismissed() {}
}
