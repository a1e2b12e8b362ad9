/*
 * Bridges Chromium's media device manager to the extension API. Screen-capture calls are forwarded
 * directly, while device enumeration and default-device selection are posted to the UI thread.
 * Device lists come back as flat string arrays, which populateMediaDevice turns into
 * MediaDeviceImpl objects. Updates reach the app through a static listener, so the listener most
 * recently set on any instance receives updates from every instance.
 */
package com.android.webview.chromium;

import android.media.projection.MediaProjection;
import android.webkit.ValueCallback;

import com.amazon.webview.extensions.MediaDevice;
import com.amazon.webview.extensions.MediaDeviceManager;
import com.amazon.webview.extensions.MediaDeviceManager.OnMediaDeviceUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.chromium.android_webview.AmazonMediaDeviceManager;
import org.chromium.base.ThreadUtils;

/**
 * Adapter between the AmazonMediaDeviceManager exposed by Chromium and our WebView extensions.
 */
public class MediaDeviceManagerAdapter extends MediaDeviceManager {

    AmazonMediaDeviceManager mMediaDeviceManager;

    public MediaDeviceManagerAdapter(AmazonMediaDeviceManager mediaDeviceManager) {
        mMediaDeviceManager = mediaDeviceManager;
    }

    @Override
    public void setMediaProjection(MediaProjection mediaProjection) {
        try {
            mMediaDeviceManager.setMediaProjection(mediaProjection);
        } catch(Exception ex) {
            // Logs the stack trace and rethrows the same exception, so callers still see the
            // failure.
            ex.printStackTrace();
            throw ex;
        }
    }

    @Override
    public void pauseScreenCapture() {
        try {
            mMediaDeviceManager.pauseScreenCapture();
        } catch(Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    @Override
    public void resumeScreenCapture(MediaProjection mp) {
        try {
            mMediaDeviceManager.resumeScreenCapture(mp);
        } catch(Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    static OnMediaDeviceUpdateListener sOnMediaDeviceUpdateListener = null;
    @Override
    public void setOnMediaDeviceUpdateListener(OnMediaDeviceUpdateListener listener) {
        // The inner callback reads the static field on each update instead of capturing this
        // listener, so setting null later stops the forwarding.
        sOnMediaDeviceUpdateListener = listener;
        mMediaDeviceManager.setOnMediaDeviceUpdateListener(new AmazonMediaDeviceManager.OnMediaDeviceUpdateListener() {
            public void onUpdatedMediaDevices(String[] devices) {
                List<MediaDevice> mediaDevices = populateMediaDevice(devices);
                if (sOnMediaDeviceUpdateListener != null) {
                    sOnMediaDeviceUpdateListener.onUpdatedMediaDevices(mediaDevices);
                }
            }
        });
    }

    @Override
    public void enumerateMediaDevices() {
        // Posted even when the caller is already on the UI thread, so this method returns before
        // enumeration runs.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMediaDeviceManager.enumerateMediaDevices();
            }
        });
    }

    @Override
    public void setDefaultMediaDevice(int type, String deviceId, final ValueCallback<Boolean> callback) {
        // On the UI thread the device is set at once, but the callback is still posted, so in both
        // branches the callback is delivered asynchronously on the UI thread.
        if (ThreadUtils.runningOnUiThread()) {
            boolean result = mMediaDeviceManager.setDefaultMediaDevice(deviceId, type);
            ThreadUtils.postOnUiThread(new Runnable() {
                public void run() {
                    callback.onReceiveValue(result);
                }
            });
        } else {
            ThreadUtils.postOnUiThread(new Runnable() {
                public void run() {
                    boolean result = mMediaDeviceManager.setDefaultMediaDevice(deviceId, type);
                    callback.onReceiveValue(result);
                }
            });
        }
    }

    @Override
    public MediaDevice getCurrentAudioDevice() {
        String[] audioDeviceInfos = mMediaDeviceManager.getCurrentAudioDevice();
        List<MediaDevice> mediaDevices = populateMediaDevice(audioDeviceInfos);
        // An empty array yields no device and so returns null, and when there are several triples
        // only the first is returned.
        return mediaDevices.isEmpty() ? null : mediaDevices.get(0);
    }

    // Devices come as flat triples of name, id and media type.
    final List<MediaDevice> populateMediaDevice(String[] devices) {
        List<MediaDevice> mediaDevices = new ArrayList<>();
        int pos = 0;
        // The array length must be a multiple of three, since each pass reads pos through pos + 2.
        // For example, {"Cam", "c1", "VIDEO", "Mic", "m1", "AUDIO"} yields two devices with types
        // 1 and 0.
        while (pos < devices.length) {
            int type = "VIDEO".equals(devices[pos + 2]) ? 1 : 0;
            mediaDevices.add(new MediaDeviceImpl(devices[pos + 0] /*devicename*/, devices[pos + 1] /*deviceId*/, type));
            pos += 3;
        }
        return mediaDevices;
    }
}
