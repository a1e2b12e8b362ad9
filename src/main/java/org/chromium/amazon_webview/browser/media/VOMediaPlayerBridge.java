/*
 * Forwards each public player call to the one VOMediaPlayerBridgeImpl built in the constructor,
 * and passes text-track events to the native object whose pointer it holds. The static license is
 * read only when a bridge is constructed, so setVOLicense must be called before create for that
 * bridge to get it. The constructor is private, so create is the only way to build a bridge.
 */
package org.chromium.amazon_webview.browser.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

import java.io.FileDescriptor;

/**
 * The Chromium-facing front of VOMediaPlayerBridgeImpl: calls are forwarded to the Impl, and its
 * text tracks are sent to the native side.
 */
public class VOMediaPlayerBridge {
    // VisualOn license content, handed to every Impl this class makes.
    private static byte[] mVOLicense = null;

    // The pointer of native side object.
    private long mNativeVOMediaPlayerBridge = 0;

    /**
     * Set once in the constructor and never reassigned here, so every forwarding method below
     * relies on it being non-null.
     */
    private VOMediaPlayerBridgeImpl mBridgeImpl = null;

    private VOMediaPlayerBridge(long nativeVOMediaPlayerBridge, Context context,
            String attributes) {
        mNativeVOMediaPlayerBridge = nativeVOMediaPlayerBridge;
        // The Impl is given this bridge itself, along with the context and the attributes string
        // as received.
        mBridgeImpl = new VOMediaPlayerBridgeImpl(this, context, attributes);
        // Reads the static value at this moment: a later setVOLicense does not reach Impls already
        // made, and a license that was never set is passed on as null.
        mBridgeImpl.setVOLicense(mVOLicense);
    }

    // Creates a bridge with its own VisualOn player behind it.
    static VOMediaPlayerBridge create(long nativeVOMediaPlayerBridge, Context context,
            String attributes) {
        return new VOMediaPlayerBridge(nativeVOMediaPlayerBridge, context, attributes);
    }

    public static void setVOLicense(byte[] licenseData) {
        // Static and shared by every bridge in the process; only bridges created after this call
        // pick up the new value.
        mVOLicense = licenseData;
    }

    public void setVOLibraryPath(String path) {
        mBridgeImpl.setVOLibraryPath(path);
    }

    public void setListener(VOMediaPlayerListenerImpl listener) {
        mBridgeImpl.setListener(listener);
    }

    public void destroy() {
        mBridgeImpl.destroy();
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mBridgeImpl.setSurfaceView(surfaceView);
    }

    public void setViewSize(int width, int height) {
        mBridgeImpl.setViewSize(width, height);
    }

    public boolean prepareAsync() {
        return mBridgeImpl.prepareAsync();
    }

    public boolean isPlaying() {
        return mBridgeImpl.isPlaying();
    }

    public int getVideoWidth() {
        return mBridgeImpl.getVideoWidth();
    }

    public int getVideoHeight() {
        return mBridgeImpl.getVideoHeight();
    }

    public int getCurrentPosition() {
        return mBridgeImpl.getCurrentPosition();
    }

    public int getDuration() {
        return mBridgeImpl.getDuration();
    }

    public void release() {
        mBridgeImpl.release();
    }

    /**
     * The one value is passed to the Impl unchanged; no separate right-channel value is taken
     * here.
     */
    public void setVolume(double leftVolume) {
        mBridgeImpl.setVolume(leftVolume);
    }

    public void start() {
        mBridgeImpl.start();
    }

    public void pause() {
        mBridgeImpl.pause();
    }

    public void seekTo(int msec) {
        mBridgeImpl.seekTo(msec);
    }

    public boolean setDataSource(FileDescriptor fileDescriptor, long offset, long length) {
        return mBridgeImpl.setDataSource(fileDescriptor, offset, length);
    }

    public boolean setDataSource(Context context, Uri uri) {
        return mBridgeImpl.setDataSource(context, uri);
    }

    public boolean setDataSource(Context context, String url, String cookies, String headers,
            boolean allowCrossDomainRedirect) {
        return mBridgeImpl.setDataSource(context, url, cookies, headers,
                allowCrossDomainRedirect);
    }

    public void getTextTracks() {
        mBridgeImpl.getTextTracks();
    }

    public void enableSubtitle(boolean enable, String id) {
        mBridgeImpl.enableSubtitle(enable, id);
    }

    /**
     * Package-private, so only code in this package can report tracks; the stored native pointer
     * goes with each call so the native side can find its object.
     */
    void onAddTextTrack(String id, String description, String language) {
        nativeOnAddTextTrack(mNativeVOMediaPlayerBridge, id, description, language);
    }

    void onClearTextTracks() {
        nativeOnClearTextTracks(mNativeVOMediaPlayerBridge);
    }

    // Native functions under this line.
    native void nativeOnAddTextTrack(long nativeVOMediaPlayerBridge, String id,
            String description, String language);

    /**
     * Calling either native method needs the matching native library to be loaded first, or the
     * JVM throws UnsatisfiedLinkError.
     */
    native void nativeOnClearTextTracks(long nativeVOMediaPlayerBridge);
}
