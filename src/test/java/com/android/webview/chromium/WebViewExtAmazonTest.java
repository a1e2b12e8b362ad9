// The provider's start and the WebView, settings and contents client adapter it would build.
package com.android.webview.chromium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDelegate;

import org.chromium.base.CommandLine;
import org.chromium.base.CompatUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs under Robolectric, with the device model, the leanback feature and the target SDK changed
 * per test on the shared application.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewExtAmazonTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * newWebView sets the device model before CompatUtils.initialize, so the mode flags it
     * computes follow that model, then builds and initialises a WebViewExtAmazon whose settings
     * the tests read.
     */
    private WebViewExtAmazon newWebView(String model) {
        ShadowBuild.setModel(model);
        CompatUtils.initialize(mApp);
        WebViewExtAmazon webView = new WebViewExtAmazon(
                new WebViewChromiumFactoryProvider(), new WebView(mApp), null);
        webView.init(null, false);
        return webView;
    }

    /**
     * overlay reports whether a WebView built for the given model enables the video overlay for
     * embedded encrypted video.
     */
    private boolean overlay(String model) {
        return newWebView(model).getSettings().getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    /**
     * setTelevision declares the leanback system feature, which the later assertions show is read
     * as television mode.
     */
    private void setTelevision() {
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
    }

    @Test
    public void providerInitialisesCompatUtilsThenStopsWithoutLicence() {
        setTelevision();
        // The earlier instance is kept to prove that constructing the provider replaces
        // CompatUtils.
        CompatUtils before = CompatUtils.getInstance();
        try {
            // The provider is built with a WebViewDelegate created by reflection and must stop
            // with the licence-file error; the CompatUtils work done before that throw is checked
            // afterwards.
            new WebViewExtAmazonFactoryProvider(
                    ReflectionHelpers.callConstructor(WebViewDelegate.class));
            fail();
        } catch (RuntimeException e) {
            assertEquals("Cannot open VisualOn license file.", e.getMessage());
        }
        // The provider built a new CompatUtils before stopping, and that instance saw the leanback
        // feature as television mode.
        assertNotSame(before, CompatUtils.getInstance());
        assertTrue(CompatUtils.getInstance().isAWVTelevisionMode());
    }

    @Test
    public void webViewFollowsModesModelAndSwitches() {
        WebViewExtAmazon phone = newWebView("Pixel");
        assertTrue(phone.getSettings().getMediaPlaybackRequiresUserGesture());
        assertFalse(phone.getSettings().getVideoOverlayForEmbeddedEncryptedVideoEnabled());
        // Outside television mode no force-device-scale-factor switch is added to the command
        // line.
        assertFalse(CommandLine.getInstance().hasSwitch("force-device-scale-factor"));
        assertTrue(phone.mContentsClientAdapter instanceof WebViewExtAmazonContentsClientAdapter);

        // AFTM and aftt both enable the overlay, so the model match ignores case; AFTS does only
        // once --enable-4k-mode is present.
        assertTrue(overlay("AFTM"));
        assertTrue(overlay("aftt"));
        assertFalse(overlay("AFTS"));
        // The switch stays on the shared CommandLine, so every WebView built later in this test
        // sees it.
        CommandLine.getInstance().appendSwitchesAndArguments(new String[] {"--enable-4k-mode"});
        assertTrue(overlay("AFTS"));

        setTelevision();
        // In television mode with the default target SDK the gesture rule still holds, and
        // force-device-scale-factor is now on the command line.
        assertTrue(newWebView("AFTM").getSettings().getMediaPlaybackRequiresUserGesture());
        assertTrue(CommandLine.getInstance().hasSwitch("force-device-scale-factor"));
        // Lowering targetSdkVersion to 18 makes the next WebView drop the user-gesture
        // requirement.
        mApp.getApplicationInfo().targetSdkVersion = 18;
        assertFalse(newWebView("AFTM").getSettings().getMediaPlaybackRequiresUserGesture());
    }

    @Test
    public void adapterGivesPosterAndConsumesButtonA() {
        WebViewExtAmazon webView = newWebView("AFTM");
        WebViewContentsClientAdapter adapter = webView.mContentsClientAdapter;
        // With no chrome client set, the adapter returns no poster.
        assertNull(adapter.getDefaultVideoPoster());
        Bitmap poster = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return poster;
            }
        });
        // The adapter hands back the chrome client's own bitmap object.
        assertSame(poster, adapter.getDefaultVideoPoster());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // BUTTON_A is consumed by the adapter even though the client accepts only ENTER; ENTER is
        // the client's answer and DPAD_LEFT is taken by neither.
        assertTrue(adapter.shouldOverrideKeyEvent(key(KeyEvent.KEYCODE_BUTTON_A)));
        assertTrue(adapter.shouldOverrideKeyEvent(key(KeyEvent.KEYCODE_ENTER)));
        assertFalse(adapter.shouldOverrideKeyEvent(key(KeyEvent.KEYCODE_DPAD_LEFT)));
    }

    /**
     * key builds a key-down event for the given key code.
     */
    private static KeyEvent key(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }
}
