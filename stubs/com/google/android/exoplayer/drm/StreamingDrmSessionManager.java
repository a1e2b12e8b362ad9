// Stand-in for ExoPlayer 1.x: opens android.media.MediaDrm for its scheme; a host without the
// scheme gives UnsupportedDrmException. Sessions are opened by the renderers, not here.
package com.google.android.exoplayer.drm;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class StreamingDrmSessionManager implements DrmSessionManager {

    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    private final MediaDrm mediaDrm;

    public static StreamingDrmSessionManager newWidevineInstance(Looper playbackLooper,
            MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, EventListener eventListener) throws UnsupportedDrmException {
        return new StreamingDrmSessionManager(WIDEVINE_UUID, playbackLooper, callback,
                optionalKeyRequestParameters, eventHandler, eventListener);
    }

    /**
     * The callback, key request parameters, event handler and listener are ignored in this stub,
     * so no key load or error is ever reported; ExoPlayer keeps them for its sessions.
     */
    public StreamingDrmSessionManager(UUID uuid, Looper playbackLooper, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
            EventListener eventListener) throws UnsupportedDrmException {
        try {
            if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
                throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
            }
            mediaDrm = new MediaDrm(uuid);
        } catch (UnsupportedSchemeException e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
        } catch (RuntimeException e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
        }
    }

    public final String getPropertyString(String key) {
        return mediaDrm.getPropertyString(key);
    }
}
