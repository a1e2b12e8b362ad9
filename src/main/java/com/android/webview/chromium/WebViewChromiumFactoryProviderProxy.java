/*
 * Wraps a factory provider and reaches its private lock, its pending-WebView list, its startup
 * method and its wrapped context by reflection on the declared member names. The lookup is
 * repeated on every call. Any reflective failure, including a renamed member or an exception
 * thrown by the invoked method, is rethrown as a RuntimeException with the cause attached.
 */
package com.android.webview.chromium;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

// Reaches private members of WebViewChromiumFactoryProvider through reflection.
public class WebViewChromiumFactoryProviderProxy {
	private WebViewChromiumFactoryProvider mFactoryProvider;

	WebViewChromiumFactoryProviderProxy(WebViewChromiumFactoryProvider factoryProvider) {
		mFactoryProvider = factoryProvider;
	}

	public Object getLock() {
		try {
			Field f = WebViewChromiumFactoryProvider.class.getDeclaredField("mLock");
	        f.setAccessible(true);
	        return f.get(mFactoryProvider);
		} catch (Exception e) {
			throw new RuntimeException("Invalid reflection", e);
		}
	}

	/**
	 * Returns the provider's own list object, so changes made through it change the provider's
	 * state.
	 */
	public ArrayList getWebViewsToStart() {
		try {
			Field f = WebViewChromiumFactoryProvider.class.getDeclaredField("mWebViewsToStart");
	        f.setAccessible(true);
	        return (ArrayList) f.get(mFactoryProvider);
		} catch (Exception e) {
			throw new RuntimeException("Invalid reflection", e);
		}
	}

	public void ensureChromiumStartedLocked(boolean onMainThread) {
		try {
			Method m = WebViewChromiumFactoryProvider.class.getDeclaredMethod("ensureChromiumStartedLocked", boolean.class);
			m.setAccessible(true);
			m.invoke(mFactoryProvider, onMainThread);
		} catch (Exception e) {
			throw new RuntimeException("Invalid reflection", e);
		}
	}

	public Context getWrappedCurrentApplicationContext() {
		try {
			Method m = WebViewChromiumFactoryProvider.class.getDeclaredMethod("getWrappedCurrentApplicationContext");
			m.setAccessible(true);
			return (Context) m.invoke(mFactoryProvider);
		} catch (Exception e) {
			throw new RuntimeException("Invalid reflection", e);
		}
	}
}
