/*
 * Carries DRM provisioning and license requests to servers by HTTP POST through Util.executePost,
 * and returns the raw response bytes to the player's DRM session.
 */
package com.amazon.mediaplayer.exoplayer;

import android.media.MediaDrm;
import android.text.TextUtils;

import com.amazon.mediaplayer.Util;
import com.google.android.exoplayer.drm.MediaDrmCallback;

import java.io.IOException;
import java.util.UUID;

/**
 * Implement Widevine MediaDrm
 */
public class WidevineMediaDrmCallback implements MediaDrmCallback {
    /**
     * License server URL, used only when a key request carries no default URL of its own.
     */
    private final String laurl;
    public WidevineMediaDrmCallback(String laurl){
        this.laurl = laurl;
    }
    @Override
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
        // Provisioning puts its payload in the query string after the default URL and posts no
        // body.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        return Util.executePost(url, null, null);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        String url = request.getDefaultUrl();
        if (TextUtils.isEmpty(url)) {
            url = laurl;
        }
        return Util.executePost(url, request.getData(), null);
    }
}
