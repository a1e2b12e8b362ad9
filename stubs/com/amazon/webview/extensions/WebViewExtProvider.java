// Stand-in for the WebView extension API: what a WebView's provider adds to it.
package com.amazon.webview.extensions;

import android.os.ParcelFileDescriptor;
import android.webkit.ValueCallback;

public interface WebViewExtProvider {
    void exportPdf(ParcelFileDescriptor parcelFileDescriptor, ValueCallback valueCallback);

    String getMimeType();

    void setWebViewExtProviderClient(WebViewExtProviderClient providerClient);

    void exitFullscreen();
}
