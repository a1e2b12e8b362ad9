// Stand-in for the VisualOn SDK's VOOSMPOpenParam: what a source is opened with.
package com.visualon.OSMPPlayer;

public class VOOSMPOpenParam {
    private VOOSMPDrmLicenseManager mDrmLicenseManager;

    public void setDrmLicenseManager(VOOSMPDrmLicenseManager drmLicenseManager) {
        mDrmLicenseManager = drmLicenseManager;
    }

    public VOOSMPDrmLicenseManager getDrmLicenseManager() {
        return mDrmLicenseManager;
    }
}
