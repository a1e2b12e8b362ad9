/*
 * Passes media device and screen capture requests to native methods, and hands device list updates
 * back to a single registered listener. enumerateMediaDevices returns nothing itself. Updated
 * lists reach Java only through the static onUpdateDevices, which forwards them to the listener.
 */
package org.chromium.android_webview;

import android.media.projection.MediaProjection;

final public class AmazonMediaDeviceManager {

    /**
     * This field is static, so all instances share one listener. Each
     * setOnMediaDeviceUpdateListener call replaces the previous listener, and passing null stops
     * delivery.
     */
    private static OnMediaDeviceUpdateListener onMediaDeviceUpdateListener = null;

    /**
     * onMediaDeviceUpdateListener: receives the updated media device list from native code.
     */
    public static interface OnMediaDeviceUpdateListener {
        void onUpdatedMediaDevices(String[] updatedMediaDevices);
    }

    public void setOnMediaDeviceUpdateListener(
            OnMediaDeviceUpdateListener listener) {
        onMediaDeviceUpdateListener = listener;
    }

    public void enumerateMediaDevices() {
        nativeEnumerateMediaDevices();
    }

    /**
     * With no listener set, the update is dropped silently. Otherwise the array is passed on as
     * received.
     */
    public static void onUpdateDevices(String[] updatedDevices) {
        if (null != onMediaDeviceUpdateListener)
            onMediaDeviceUpdateListener.onUpdatedMediaDevices(updatedDevices);
    }

    private native void nativeEnumerateMediaDevices();

    public void setMediaProjection(MediaProjection mediaProjection) {
        nativeSetMediaProjection(mediaProjection);
    }

    private native void nativeSetMediaProjection(MediaProjection mediaProjection);

    public void resumeScreenCapture(MediaProjection mediaProjection) {
        nativeResumeScreenCapture(mediaProjection);
    }

    private native void nativeResumeScreenCapture(MediaProjection mediaProjection);

    public void pauseScreenCapture() {
        nativePauseScreenCapture();
    }

    private native void nativePauseScreenCapture();

    public boolean setDefaultMediaDevice(String guid, int devicetype) {
        return nativeSetDefaultMediaDevice(guid, devicetype);
    }

    private native boolean nativeSetDefaultMediaDevice(String guid, int devicetype);

    public String[] getCurrentAudioDevice() {
        return nativeGetCurrentAudioDevice();
    }

    private native String[] nativeGetCurrentAudioDevice();
}
