// Stand-in for Chromium's native side of AmazonMediaDeviceManager: its natives as a shadow.
package org.chromium.android_webview;

import android.app.ActivityThread;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.projection.MediaProjection;

import org.chromium.media.AmazonScreenCapture;
import org.chromium.media.VideoCapture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices are the host's cameras ("VIDEO") and audio inputs ("AUDIO"), as name, id, type triples.
 */
@Implements(AmazonMediaDeviceManager.class)
public class ShadowAmazonMediaDeviceManager {
    private static final String VIDEO = "VIDEO";
    private static final String AUDIO = "AUDIO";

    private String mDefaultAudioDeviceId;
    private String mDefaultVideoDeviceId;

    /**
     * This and the other natives below are plain Java in this shadow, built from the host's
     * CameraManager and AudioManager, instead of native code.
     */
    @Implementation
    protected void nativeEnumerateMediaDevices() {
        List<String> devices = new ArrayList<>();
        addCameras(devices);
        addAudioDevices(devices);
        AmazonMediaDeviceManager.onUpdateDevices(devices.toArray(new String[0]));
    }

    @Implementation
    protected boolean nativeSetDefaultMediaDevice(String guid, int devicetype) {
        // The type is the extension API's: 1 for video, 0 for audio.
        List<String> devices = new ArrayList<>();
        if (devicetype == 1) {
            addCameras(devices);
        } else {
            addAudioDevices(devices);
        }
        if (indexOfId(devices, guid) < 0) {
            return false;
        }
        if (devicetype == 1) {
            mDefaultVideoDeviceId = guid;
        } else {
            mDefaultAudioDeviceId = guid;
        }
        return true;
    }

    @Implementation
    protected String[] nativeGetCurrentAudioDevice() {
        // The default audio device while the host still has it, else the host's first one.
        List<String> devices = new ArrayList<>();
        addAudioDevices(devices);
        int pos = indexOfId(devices, mDefaultAudioDeviceId);
        if (pos < 0) {
            pos = devices.isEmpty() ? -1 : 0;
        }
        return pos < 0 ? new String[0] : devices.subList(pos, pos + 3).toArray(new String[0]);
    }

    private static int indexOfId(List<String> devices, String id) {
        for (int pos = 0; pos < devices.size(); pos += 3) {
            if (devices.get(pos + 1).equals(id)) {
                return pos;
            }
        }
        return -1;
    }

    private static void addCameras(List<String> devices) {
        CameraManager cameraManager =
                (CameraManager) host().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                devices.add("camera " + id);
                devices.add(id);
                devices.add(VIDEO);
            }
        } catch (CameraAccessException e) {
            // No cameras are listed when the host refuses access.
        }
    }

    private static void addAudioDevices(List<String> devices) {
        AudioManager audioManager = (AudioManager) host().getSystemService(Context.AUDIO_SERVICE);
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            devices.add(String.valueOf(info.getProductName()));
            devices.add(String.valueOf(info.getId()));
            devices.add(AUDIO);
        }
    }

    private static Context host() {
        return ActivityThread.currentApplication();
    }

    // The projection calls go to the screen captures made in this host.
    @Implementation
    protected void nativeSetMediaProjection(MediaProjection mediaProjection) {
        for (AmazonScreenCapture capture : screenCaptures()) {
            capture.setMediaProjection(mediaProjection);
        }
    }

    @Implementation
    protected void nativeResumeScreenCapture(MediaProjection mediaProjection) {
        for (AmazonScreenCapture capture : screenCaptures()) {
            capture.ResumeCapture(mediaProjection);
        }
    }

    @Implementation
    protected void nativePauseScreenCapture() {
        for (AmazonScreenCapture capture : screenCaptures()) {
            capture.pauseCapture();
        }
    }

    private static List<AmazonScreenCapture> screenCaptures() {
        List<AmazonScreenCapture> captures = new ArrayList<>();
        for (VideoCapture capture : VideoCapture.getCaptures(host())) {
            if (capture instanceof AmazonScreenCapture) {
                captures.add((AmazonScreenCapture) capture);
            }
        }
        return captures;
    }
}
