// Stand-in for the WebView extension API: the media device manager.
package com.amazon.webview.extensions;

import android.media.projection.MediaProjection;
import android.webkit.ValueCallback;

import java.util.List;

public abstract class MediaDeviceManager {
    public interface OnMediaDeviceUpdateListener {
        void onUpdatedMediaDevices(List<MediaDevice> mediaDevices);
    }

    public abstract void setMediaProjection(MediaProjection mediaProjection);

    public abstract void pauseScreenCapture();

    public abstract void resumeScreenCapture(MediaProjection mediaProjection);

    public abstract void setOnMediaDeviceUpdateListener(OnMediaDeviceUpdateListener listener);

    public abstract void enumerateMediaDevices();

    public abstract void setDefaultMediaDevice(int type, String deviceId,
            ValueCallback<Boolean> callback);

    public abstract MediaDevice getCurrentAudioDevice();
}
