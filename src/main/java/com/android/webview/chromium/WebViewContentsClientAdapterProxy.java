/*
 * Reads the private WebChromeClient field of a contents client adapter by reflection, looking the
 * field up on each call and wrapping any failure in a RuntimeException.
 */
package com.android.webview.chromium;

import android.webkit.WebChromeClient;

import java.lang.reflect.Field;

// Reaches private members of WebViewContentsClientAdapter through reflection.
public class WebViewContentsClientAdapterProxy {
	private WebViewContentsClientAdapter mContentsClientAdapter;

	WebViewContentsClientAdapterProxy(WebViewContentsClientAdapter clientAdapter) {
		mContentsClientAdapter = clientAdapter;
	}

	public WebChromeClient getWebChromeClient() {
		try {
	        Field f = WebViewContentsClientAdapter.class.getDeclaredField("mWebChromeClient");
	        f.setAccessible(true);
	        // The value can be null, and WebViewExtAmazonContentsClientAdapter checks for that.
	        return (WebChromeClient) f.get(mContentsClientAdapter);
		} catch (Exception e) {
			throw new RuntimeException("Invalid reflection", e);
		}
	}
}
