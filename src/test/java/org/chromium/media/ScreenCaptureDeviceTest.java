/*
 * Checks, under Robolectric, the screen capture device that AmazonVideoCaptureFactory lists after
 * the host cameras, from listing through allocate, start, stop, pause and resume to the I420 bytes
 * it produces. setUp adds two shadow cameras and wraps a new AmazonMediaDeviceManager in a
 * MediaDeviceManagerAdapter, so the virtual device is index 2 and most tests hand projections to
 * the adapter rather than to the capture. A test sees what a capture made by looking up the
 * display named ScreenCapture and by reading the capture's private threads and image reader
 * through reflection. Most tests end in stop, which takes a capture through start and stop so its
 * threads finish.
 */
package org.chromium.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;

import com.android.webview.chromium.MediaDeviceManagerAdapter;

import org.chromium.android_webview.AmazonMediaDeviceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;

/** The virtual camera after the host's cameras, its capture and its I420 frames. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureDeviceTest {
    /**
     * The value getColorspace must return once allocate has run; the frame test below checks that
     * the bytes really are laid out as I420 planes.
     */
    private static final int I420 = 808596553;
    private Context mContext;
    private MediaDeviceManagerAdapter mAdapter;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        CameraManager cameras = mContext.getSystemService(CameraManager.class);
        // With these two host cameras the factory counts 3 devices and the virtual one takes index
        // 2, the index that newCapture and the listing test use.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        // A new manager for each test, so a projection or pause left by one test does not reach
        // the next.
        mAdapter = new MediaDeviceManagerAdapter(new AmazonMediaDeviceManager());
    }

    @Test
    public void factoryOffersVirtualCameraAfterTheHostCameras() {
        // Index 2 is past the host cameras, so it gets the virtual device's fixed answers: its own
        // name, api type 1, no format list and an AmazonScreenCapture.
        assertEquals(3, AmazonVideoCaptureFactory.getNumberOfCameras(mContext));
        assertEquals("Virtual Camera", AmazonVideoCaptureFactory.getDeviceName(2, mContext));
        assertEquals(1, AmazonVideoCaptureFactory.getCaptureApiType(2, mContext));
        assertNull(AmazonVideoCaptureFactory.getDeviceSupportedFormats(mContext, 2));
        assertTrue(AmazonVideoCaptureFactory.isScreenCaptureDeviceById(2, mContext));
        assertTrue(AmazonVideoCaptureFactory.createVideoCapture(mContext, 2, 7)
                instanceof AmazonScreenCapture);

        // For a host index the Amazon factory gives the same name, api type and formats as the
        // plain VideoCaptureFactory, and its capture is not an AmazonVideoCapture.
        assertFalse(AmazonVideoCaptureFactory.createVideoCapture(mContext, 1, 7)
                instanceof AmazonVideoCapture);
        assertEquals(VideoCaptureFactory.getDeviceName(1, mContext),
                AmazonVideoCaptureFactory.getDeviceName(1, mContext));
        assertEquals(VideoCaptureFactory.getCaptureApiType(1, mContext),
                AmazonVideoCaptureFactory.getCaptureApiType(1, mContext));
        assertArrayEquals(VideoCaptureFactory.getDeviceSupportedFormats(mContext, 1),
                AmazonVideoCaptureFactory.getDeviceSupportedFormats(mContext, 1));
    }

    @Test
    public void beforeLollipopOnlyTheHostCamerasAreListed() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 19, below Lollipop, and restored in finally so later tests see the
        // real level; at 19 the virtual device is not counted.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            assertEquals(2, AmazonVideoCaptureFactory.getNumberOfCameras(mContext));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void allocateClampsTheRateAndReportsI420() {
        AmazonScreenCapture capture = newCapture();
        // A request for 60 fps comes back as 40, and below a request for 1 comes back as 5, so
        // allocate holds the rate between those bounds.
        assertTrue(capture.allocate(480, 768, 60));
        assertEquals(40, capture.mCaptureFormat.getFramerate());
        assertEquals(I420, capture.getColorspace());
        stop(capture);

        AmazonScreenCapture slow = newCapture();
        slow.allocate(480, 768, 1);
        assertEquals(5, slow.mCaptureFormat.getFramerate());
        stop(slow);
    }

    @Test
    public void projectionFromTheAdapterMakesTheVirtualDisplay() {
        AmazonScreenCapture capture = newCapture();
        capture.allocate(480, 768, 30);
        // The capture was given no projection itself; the one given to the adapter afterwards is
        // enough for startCapture to return true.
        mAdapter.setMediaProjection(newProjection());

        assertTrue(capture.startCapture());
        Point size = new Point();
        // The display the capture made is found by name and has the 480x768 size passed to
        // allocate.
        screenDisplay().getRealSize(size);
        assertEquals(new Point(480, 768), size);
        stop(capture);
    }

    @Test
    public void stopAnswersFalseBeforeStartAndEndsBothThreadsAfter() throws Exception {
        AmazonScreenCapture capture = newCapture();
        capture.allocate(480, 768, 30);
        // Stopping a capture that never started answers false and leaves it usable, since it is
        // started and stopped below.
        assertFalse(capture.stopCapture());

        mAdapter.setMediaProjection(newProjection());
        capture.startCapture();
        assertTrue(capture.stopCapture());
        // Each worker thread gets up to 5 s to finish, so a slow shutdown fails the test instead
        // of hanging it.
        for (String name : new String[] {"mScreenCaptureThread", "mHandleConversionThread"}) {
            Thread thread = (Thread) field(capture, name);
            thread.join(5000);
            assertFalse(name, thread.isAlive());
        }
        // stopCapture also releases the virtual display, so the lookup finds none.
        assertNull(screenDisplay());
    }

    @Test
    public void deallocateWithoutStartEndsBothThreads() throws Exception {
        AmazonScreenCapture capture = newCapture();
        capture.allocate(480, 768, 30);
        // deallocate alone, with no projection and no start, must end the threads that exist after
        // allocate.
        capture.deallocate();
        for (String name : new String[] {"mScreenCaptureThread", "mHandleConversionThread"}) {
            Thread thread = (Thread) field(capture, name);
            thread.join(5000);
            assertFalse(name, thread.isAlive());
        }
    }

    @Test
    public void pauseAndResumeThroughTheAdapterRemakeReaderAndDisplay() throws Exception {
        AmazonScreenCapture capture = newCapture();
        capture.allocate(480, 768, 30);
        MediaProjection projection = newProjection();
        mAdapter.setMediaProjection(projection);
        capture.startCapture();
        // The reader and display id from the first start are kept so the test can show that resume
        // builds new ones rather than reusing them.
        ImageReader reader = (ImageReader) field(capture, "mImageReader");
        int displayId = screenDisplay().getDisplayId();

        // Pausing removes the display; resuming with the same projection must make a new
        // ImageReader and a display with a different id.
        mAdapter.pauseScreenCapture();
        assertNull(screenDisplay());
        mAdapter.resumeScreenCapture(projection);
        assertNotSame(reader, field(capture, "mImageReader"));
        assertNotEquals(displayId, screenDisplay().getDisplayId());
        stop(capture);
    }

    @Test
    public void oneColourFrameReachesChromiumAsI420OfThatColour() {
        AmazonScreenCapture capture = newCapture();
        capture.allocate(480, 768, 30);
        // Every pixel is written as bytes 255, 0, 0, 255: red with full alpha in RGBA order.
        ByteBuffer rgba = ByteBuffer.allocate(480 * 768 * 4);
        while (rgba.hasRemaining()) {
            rgba.put(new byte[] {(byte) 255, 0, 0, (byte) 255});
        }
        capture.convertRGBToYUV(rgba);

        // Pure red in BT.601 video range: Y 82, U 90, V 240.
        byte[] frame = capture.mLastFrame;
        // For 480x768 the Y plane is 368640 bytes, U and V are a quarter of that (92160 each), so
        // the frame is 552960 bytes; u and v are the offsets where the chroma planes begin.
        assertEquals(480 * 768 * 3 / 2, frame.length);
        int u = 480 * 768;
        int v = u + u / 4;
        assertPlane(frame, 0, u, 82);
        assertPlane(frame, u, v, 90);
        assertPlane(frame, v, frame.length, 240);
        stop(capture);
    }

    /**
     * Checks that every byte in frame from index from up to, but not including, to equals value;
     * the cast makes 240 compare as the byte -16.
     */
    private static void assertPlane(byte[] frame, int from, int to, int value) {
        byte[] expected = new byte[to - from];
        Arrays.fill(expected, (byte) value);
        assertArrayEquals(expected, Arrays.copyOfRange(frame, from, to));
    }

    private AmazonScreenCapture newCapture() {
        // Index 2 is the virtual device, given the two cameras setUp adds.
        return (AmazonScreenCapture) AmazonVideoCaptureFactory.createVideoCapture(mContext, 2, 7);
    }

    /** Stops a capture that may not have started, so its threads end. */
    private void stop(AmazonScreenCapture capture) {
        // A false answer means the capture never started; giving it a projection directly, then
        // starting and stopping it, takes it through the stop path that the tests above show ends
        // both threads.
        if (!capture.stopCapture()) {
            capture.setMediaProjection(newProjection());
            capture.startCapture();
            capture.stopCapture();
        }
    }

    /** A projection as the app gets it from the system's screen capture consent. */
    private MediaProjection newProjection() {
        Binder token = new Binder();
        // A proxy stands in for the system's projection service: asBinder returns the token, every
        // boolean method answers true and all others return null.
        IMediaProjection service = (IMediaProjection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IMediaProjection.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? token
                        : method.getReturnType() == boolean.class ? (Object) true : null);
        // Attaching the proxy to the token lets the Binder hand back this service locally, so the
        // projection built from the intent extras talks to the proxy.
        token.attachInterface(service, IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        MediaProjection projection = mContext.getSystemService(MediaProjectionManager.class)
                .getMediaProjection(Activity.RESULT_OK, new Intent().putExtras(extras));
        // A callback is registered before use because newer platform levels refuse to make a
        // projection's virtual display without one.
        projection.registerCallback(new MediaProjection.Callback() {}, null);
        return projection;
    }

    private Display screenDisplay() {
        // Returns the first display named ScreenCapture, or null when none exists; the tests use
        // null to see that the display was released.
        for (Display display : mContext.getSystemService(DisplayManager.class).getDisplays()) {
            if (display.getName().equals("ScreenCapture")) return display;
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on AmazonScreenCapture itself, not inherited
        // ones.
        Field field = AmazonScreenCapture.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
