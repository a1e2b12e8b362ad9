/*
 * Exposes per-video settings to page JavaScript through @JavascriptInterface methods, parsing the
 * string arguments scripts pass and forwarding them to the wrapped implementation. Video ids
 * arrive as decimal strings, and a non-numeric id makes Integer.parseInt throw
 * NumberFormatException.
 */
package com.android.webview.chromium;

import android.webkit.JavascriptInterface;

import com.amazon.webview.extensions.AmazonJavascriptInterface;

import org.chromium.android_webview.AmazonJavascriptInterfaceImpl;

public class AmazonJavascriptInterfaceAdapter extends AmazonJavascriptInterface {
    private AmazonJavascriptInterfaceImpl mAmazonJavascriptInterfaceImpl;
    
    public AmazonJavascriptInterfaceAdapter(AmazonJavascriptInterfaceImpl amazonJavascriptInterfaceImpl) {
        mAmazonJavascriptInterfaceImpl = amazonJavascriptInterfaceImpl;
    }

    @Override
    @JavascriptInterface
    public String getVersionInfo() {
        return mAmazonJavascriptInterfaceImpl.getVersionInfo();
    }    

    @Override
    @JavascriptInterface
    public int getAmazonVideoId() {
        return mAmazonJavascriptInterfaceImpl.getAmazonVideoId();
    }

    @Override
    @JavascriptInterface
    public void clearVideoId(String videoId) {
        mAmazonJavascriptInterfaceImpl.clearVideoId(Integer.parseInt(videoId));
    }

    @Override
    @JavascriptInterface
    public boolean setAttribute(String videoId, String attribute, String value) {
        // Stays false for a negative id or an unrecognised attribute name, so the caller learns
        // that nothing was applied.
        boolean result = false;
        int id = Integer.parseInt(videoId);
        if (id >= 0) {
            if (attribute.equals("amazon-starting-bitrate")) {
                // The bitrate value is parsed as an int too, so "3000" becomes 3000.
                result = mAmazonJavascriptInterfaceImpl.setStartingBitrate(id, Integer.parseInt(value));
            } else if (attribute.equals("amazon-player-type")) {
                result = mAmazonJavascriptInterfaceImpl.setPlayerType(id, value);
            }
        }
        return result;
    }

    @Override
    @JavascriptInterface
    public void clearAttribute(String videoId, String attribute) {
        // Unlike setAttribute, this method does not check for a negative id, and it silently
        // ignores unknown attributes.
        int id = Integer.parseInt(videoId);
        if (attribute.equals("amazon-starting-bitrate")) {
            mAmazonJavascriptInterfaceImpl.clearStartingBitrate(id);
        } else if (attribute.equals("amazon-player-type")) {
            mAmazonJavascriptInterfaceImpl.clearPlayerType(id);
        }
    }
}
