package examples;

import android.webkit.WebViewDelegate;

import com.android.webview.chromium.WebViewExtAmazonFactoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

/**
 * Does the part of Android's WebView factory: it builds a WebViewDelegate (its constructor is the
 * framework's own) and hands it to the provider's constructor, then prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewProviderExample {

    @Test
    public void run() throws Exception {
        Constructor<WebViewDelegate> constructor = WebViewDelegate.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        WebViewDelegate delegate = constructor.newInstance();
        System.out.println("Loading the provider for " + delegate.getApplication().getPackageName());
        try {
            new WebViewExtAmazonFactoryProvider(delegate);
            System.out.println("Provider started.");
        } catch (RuntimeException e) {
            System.out.println("Provider refused to start: " + e.getMessage()
                    + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
        }
    }
}
