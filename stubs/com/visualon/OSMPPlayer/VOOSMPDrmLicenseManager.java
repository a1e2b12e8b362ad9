// Stand-in for the VisualOn SDK's VOOSMPDrmLicenseManager: the DRM licence settings of an open.
package com.visualon.OSMPPlayer;

import java.util.Map;

public interface VOOSMPDrmLicenseManager {
    void addPreference(Map<String, Object> preference);
}
