// Stand-in for ExoPlayer 1.x: performs the provisioning and key requests of a DRM session.
package com.google.android.exoplayer.drm;

import android.media.MediaDrm;

import java.io.IOException;
import java.util.UUID;

public interface MediaDrmCallback {

    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException;

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException;
}
