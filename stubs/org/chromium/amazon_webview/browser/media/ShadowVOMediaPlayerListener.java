// Stand-in for Chromium's native side of VOMediaPlayerListener: keeps every call it receives.
package org.chromium.amazon_webview.browser.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native callback here only records its call in sCalls, instead of running the native code
 * that the real methods call.
 */
@Implements(VOMediaPlayerListener.class)
public class ShadowVOMediaPlayerListener {
    // The calls in the order they came, as "name(pointer, arguments...)".
    public static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected void nativeOnMediaError(long nativeVOMediaPlayerListener, int what) {
        sCalls.add("onMediaError(" + nativeVOMediaPlayerListener + ", " + what + ")");
    }

    @Implementation
    protected void nativeOnVideoSizeChanged(long nativeVOMediaPlayerListener, int width,
            int height) {
        sCalls.add("onVideoSizeChanged(" + nativeVOMediaPlayerListener + ", " + width + ", "
                + height + ")");
    }

    @Implementation
    protected void nativeOnBufferingUpdate(long nativeVOMediaPlayerListener, int percent) {
        sCalls.add("onBufferingUpdate(" + nativeVOMediaPlayerListener + ", " + percent + ")");
    }

    @Implementation
    protected void nativeOnMediaPrepared(long nativeVOMediaPlayerListener) {
        sCalls.add("onMediaPrepared(" + nativeVOMediaPlayerListener + ")");
    }

    @Implementation
    protected void nativeOnPlaybackComplete(long nativeVOMediaPlayerListener) {
        sCalls.add("onPlaybackComplete(" + nativeVOMediaPlayerListener + ")");
    }

    @Implementation
    protected void nativeOnSeekComplete(long nativeVOMediaPlayerListener) {
        sCalls.add("onSeekComplete(" + nativeVOMediaPlayerListener + ")");
    }

    @Implementation
    protected void nativeOnTimedTagUpdate(long nativeVOMediaPlayerListener, String tag) {
        sCalls.add("onTimedTagUpdate(" + nativeVOMediaPlayerListener + ", " + tag + ")");
    }

    @Implementation
    protected void nativeOnProgramChanged(long nativeVOMediaPlayerListener) {
        sCalls.add("onProgramChanged(" + nativeVOMediaPlayerListener + ")");
    }
}
