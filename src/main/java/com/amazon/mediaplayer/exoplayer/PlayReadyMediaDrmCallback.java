package com.amazon.mediaplayer.exoplayer;

import android.media.MediaDrm;
import android.text.TextUtils;

import com.amazon.mediaplayer.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Implement PlayReady MediaDrm: provisioning as Widevine's, key requests with PlayReady's headers.
 */
public class PlayReadyMediaDrmCallback extends WidevineMediaDrmCallback {
    private static final Map<String, String> KEY_REQUEST_PROPERTIES = new HashMap<>();

    static {
        KEY_REQUEST_PROPERTIES.put("Content-Type", "text/xml");
        KEY_REQUEST_PROPERTIES.put("SOAPAction",
                "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
    }

    /**
     * Fallback licence server URL, used only when a key request carries no URL of its own.
     */
    private final String laurl;

    public PlayReadyMediaDrmCallback(String laurl) {
        super(laurl);
        this.laurl = laurl;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        String url = request.getDefaultUrl();
        if (TextUtils.isEmpty(url)) {
            url = laurl;
        }
        return Util.executePost(url, request.getData(), KEY_REQUEST_PROPERTIES);
    }
}
