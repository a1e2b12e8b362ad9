// Stand-in for Chromium's native side of VOMediaPlayerBridge: keeps every text-track call.
package org.chromium.amazon_webview.browser.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VOMediaPlayerBridge.class)
public class ShadowVOMediaPlayerBridge {
    // The calls in the order they came, as "name(pointer, arguments...)".
    public static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected void nativeOnAddTextTrack(long nativeVOMediaPlayerBridge, String id,
            String description, String language) {
        sCalls.add("onAddTextTrack(" + nativeVOMediaPlayerBridge + ", " + id + ", "
                + description + ", " + language + ")");
    }

    @Implementation
    protected void nativeOnClearTextTracks(long nativeVOMediaPlayerBridge) {
        sCalls.add("onClearTextTracks(" + nativeVOMediaPlayerBridge + ")");
    }
}
