/*
 * Immutable holder for one media device's name, id and type, which MediaDeviceManagerAdapter
 * builds from the flat string arrays Chromium reports.
 */
package com.android.webview.chromium;

import com.amazon.webview.extensions.MediaDevice;

class MediaDeviceImpl extends MediaDevice {

    private final String mDeviceName;
    private final String mDeviceId;
    /**
     * MediaDeviceManagerAdapter sets 1 for a video device and 0 for anything else.
     */
    private final int mDeviceType;

    public MediaDeviceImpl(String deviceName, String deviceId, int deviceType) {
        this.mDeviceName = deviceName;
        this.mDeviceId = deviceId;
        this.mDeviceType = deviceType;
    }

    @Override
    public String getDeviceName() {
        return mDeviceName;
    }

    @Override
    public int getDeviceType() {
        return mDeviceType;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }
}
