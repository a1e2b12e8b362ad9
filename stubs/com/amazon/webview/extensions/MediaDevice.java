// Stand-in for the WebView extension API: a media device (type 1 video, 0 audio).
package com.amazon.webview.extensions;

public abstract class MediaDevice {
    public abstract String getDeviceName();

    public abstract int getDeviceType();

    public abstract String getDeviceId();
}
