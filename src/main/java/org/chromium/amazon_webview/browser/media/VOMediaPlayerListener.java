/*
 * Relays VisualOn playback events to a native peer identified by a stored pointer. create builds
 * the object, which wraps itself in a VOMediaPlayerListenerImpl and registers that wrapper with
 * the given bridge, so events flow from the player through the wrapper into the on* methods here.
 * Each on* method passes its arguments, together with the stored pointer, to the matching native
 * method, and most of them also log in debug builds.
 */
package org.chromium.amazon_webview.browser.media;

import android.os.Build;
import android.util.Log;

/**
 * Implement the callback functions for the VOMediaPlayerListener.
 */
class VOMediaPlayerListener {
    // The pointer of native side object.
    private long mNativeVOMediaPlayerListener = 0;

    private VOMediaPlayerListenerImpl mListenerObject = null;
    private static final boolean DEBUG = !Build.TYPE.equals("user");

    /**
     * Registration happens inside the constructor, so the bridge already holds the wrapper when
     * create returns.
     */
    private VOMediaPlayerListener(long nativeVOMediaPlayerListener,
            VOMediaPlayerBridge bridge) {
        mNativeVOMediaPlayerListener = nativeVOMediaPlayerListener;
        mListenerObject = new VOMediaPlayerListenerImpl(this);
        bridge.setListener(mListenerObject);
    }

    // Creates a listener and registers it with the given bridge.
    static VOMediaPlayerListener create(long nativeVOMediaPlayerListener,
            VOMediaPlayerBridge bridge) {
        return new VOMediaPlayerListener(
                nativeVOMediaPlayerListener, bridge);
    }

    private void releaseResources() {
    }

    /**
     * Logs a new Throwable to record the Java call stack at the moment of the error, in every
     * build type, before forwarding the error code.
     */
    public void onMediaError(int what){
        Log.e("VOMediaPlayerListener", "onMediaError", new Throwable());
        nativeOnMediaError(mNativeVOMediaPlayerListener, what);
    }

    public void onVideoSizeChanged(int width, int height) {
        if(DEBUG) Log.v("VOMediaPlayerListener", "onVideoSizeChanged");
        nativeOnVideoSizeChanged(mNativeVOMediaPlayerListener, width, height);
    }

    public void onBufferingUpdate(int percent) {
        if(DEBUG) Log.v("VOMediaPlayerListener", "onBufferingUpdate");
        nativeOnBufferingUpdate(mNativeVOMediaPlayerListener, percent);
    }

    /**
     * Unlike the other callbacks, it forwards without logging.
     */
    public void onMediaPrepared(){
        nativeOnMediaPrepared(mNativeVOMediaPlayerListener);
    }

    public void onPlaybackComplete(){
        if(DEBUG) Log.v("VOMediaPlayerListener", "onPlaybackComplete");
        nativeOnPlaybackComplete(mNativeVOMediaPlayerListener);
    }

    public void onSeekComplete(){
        if(DEBUG) Log.v("VOMediaPlayerListener", "onSeekComplete");
        nativeOnSeekComplete(mNativeVOMediaPlayerListener);
    }

    public void onTimedTagUpdate(String tag) {
        if(DEBUG) Log.v("VOMediaPlayerListener", "onTimedTagUpdate " + tag);
        nativeOnTimedTagUpdate(mNativeVOMediaPlayerListener, tag);
    }

    public void onProgramChanged(){
        if(DEBUG) Log.v("VOMediaPlayerListener", "onProgramChanged");
        nativeOnProgramChanged(mNativeVOMediaPlayerListener);
    }

    // Native functions under this line.
    native void nativeOnMediaError(
        long nativeVOMediaPlayerListener, int what);

    native void nativeOnMediaInterrupted(long nativeVOMediaPlayerListener);

    native void nativeOnVideoSizeChanged(
        long nativeVOMediaPlayerListener, int width, int height);

    native void nativeOnBufferingUpdate(
        long nativeVOMediaPlayerListener, int percent);

    native void nativeOnMediaPrepared(long nativeVOMediaPlayerListener);

    native void nativeOnPlaybackComplete(long nativeVOMediaPlayerListener);

    native void nativeOnSeekComplete(long nativeVOMediaPlayerListener);

    native void nativeOnTimedTagUpdate(
        long nativeVOMediaPlayerListener, String tag);

    native void nativeOnProgramChanged(long nativeVOMediaPlayerListener);
}
