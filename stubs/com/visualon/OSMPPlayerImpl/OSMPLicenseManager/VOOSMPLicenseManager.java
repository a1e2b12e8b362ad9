// Stand-in for the VisualOn SDK's VOOSMPLicenseManager: a DRM licence manager and its settings.
package com.visualon.OSMPPlayerImpl.OSMPLicenseManager;

import com.visualon.OSMPPlayer.VOOSMPDrmLicenseManager;

import java.util.HashMap;
import java.util.Map;

public class VOOSMPLicenseManager implements VOOSMPDrmLicenseManager {
    private final Map<String, Object> mPreferences = new HashMap<String, Object>();

    public static VOOSMPDrmLicenseManager newLicenseMangaer() {
        return new VOOSMPLicenseManager();
    }

    @Override
    public void addPreference(Map<String, Object> preference) {
        mPreferences.putAll(preference);
    }

    public Object getPreference(String key) {
        return mPreferences.get(key);
    }
}
