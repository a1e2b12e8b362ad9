// MediaDeviceManagerAdapter listing, choosing and reporting the host's cameras and audio devices.
package com.android.webview.chromium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.amazon.webview.extensions.MediaDevice;

import org.chromium.android_webview.AmazonMediaDeviceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs under Robolectric, whose shadows of CameraManager and AudioManager supply the host devices
 * the adapter lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDeviceManagerAdapterTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Each test builds its own adapter around a new AmazonMediaDeviceManager.
     */
    private final MediaDeviceManagerAdapter mAdapter =
            new MediaDeviceManagerAdapter(new AmazonMediaDeviceManager());

    /**
     * addHostDevices registers two cameras with ids "0" and "1" and a built-in microphone as the
     * only audio input on the application's system services.
     */
    private void addHostDevices() {
        CameraManager cameras = mContext.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder()
                .setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build();
        shadowOf(mContext.getSystemService(AudioManager.class))
                .setInputDevices(Collections.singletonList(mic));
    }

    @Test
    public void enumeratesCamerasAsVideoAndAudioDevicesAsAudio() {
        addHostDevices();
        List<MediaDevice> received = new ArrayList<>();
        mAdapter.setOnMediaDeviceUpdateListener(received::addAll);
        // Enumeration reports through the listener by posting to the main looper, so nothing
        // arrives until the looper is idled.
        mAdapter.enumerateMediaDevices();
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        // Three devices arrive: both cameras first in id order with type 1, then the microphone
        // with type 0.
        assertEquals(3, received.size());
        assertEquals("0", received.get(0).getDeviceId());
        assertEquals(1, received.get(0).getDeviceType());
        assertEquals("1", received.get(1).getDeviceId());
        assertEquals(1, received.get(1).getDeviceType());
        assertEquals(0, received.get(2).getDeviceType());
    }

    @Test
    public void setsDefaultDeviceOnlyForListedIdsOnUiThread() {
        addHostDevices();
        List<String> results = new ArrayList<>();
        // Each callback records its result together with whether it ran on the main looper, as in
        // true@true.
        mAdapter.setDefaultMediaDevice(1, "1", ok -> results.add(ok + "@" + onUiThread()));
        // "7" is not among the listed camera ids, so this call reports false.
        mAdapter.setDefaultMediaDevice(1, "7", ok -> results.add(ok + "@" + onUiThread()));
        // The microphone id is taken from getCurrentAudioDevice instead of being written out,
        // since the shadow assigns it.
        String micId = mAdapter.getCurrentAudioDevice().getDeviceId();
        mAdapter.setDefaultMediaDevice(0, micId, ok -> results.add(ok + "@" + onUiThread()));
        mAdapter.setDefaultMediaDevice(0, "none", ok -> results.add(ok + "@" + onUiThread()));
        // Results are posted, so none exist before idling, and afterwards they appear in call
        // order, all on the UI thread.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true@true", "false@true", "true@true", "false@true"), results);
    }

    @Test
    public void reportsCurrentAudioDeviceOrNull() {
        // With no audio input registered yet, getCurrentAudioDevice returns null.
        assertNull(mAdapter.getCurrentAudioDevice());
        addHostDevices();
        MediaDevice current = mAdapter.getCurrentAudioDevice();
        assertEquals(0, current.getDeviceType());
    }

    /**
     * onUiThread compares the calling thread's looper with the main looper.
     */
    private static boolean onUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
