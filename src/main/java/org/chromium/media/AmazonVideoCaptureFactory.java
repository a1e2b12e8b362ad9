/*
 * Wraps the camera factory and adds a screen device whose id is the number of real cameras, so it
 * sits after them. On Lollipop or later the camera count grows by one; calls for that id create
 * the screen capture, name it, and give its API type and supported formats, and every other id
 * goes to the camera factory. With two cameras, ids 0 and 1 are cameras, id 2 is the screen and
 * the reported count is 3.
 */
package org.chromium.media;

import android.content.Context;
import android.os.Build;

import org.chromium.base.Log;

/**
 * Optional implementation of the Video Capture factory.
 * This extension supports screen capture using the media projection API.
 */
class AmazonVideoCaptureFactory extends VideoCaptureFactory {

    protected static VideoCapture createVideoCapture(Context context, int id,
            long nativeVideoCapture) {
        Log.w("capture_debug", "AmazonVideoCaptureFactory createVideoCapture get id:" + id);
        // Only the id just past the real cameras maps to the screen device; any other id, or an
        // older release, gets a camera.
        if (isLReleaseOrLater() &&
                id == VideoCaptureFactory.ChromiumCameraInfo.getNumberOfCameras(context)) {
            Log.i("ScreenCapture", "AmazonVideoCaptureFactory create ScreenCapture");
            // Only use this implementation on API level 19 or later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.w("capture_debug", "AmazonVideoCaptureFactory createVideoCapture 1");
                return new AmazonScreenCapture(context, id, nativeVideoCapture);
            }
        }
        return VideoCaptureFactory.createVideoCapture(context, id, nativeVideoCapture);
    }

    /**
     * Checks only the id, not the release.
     */
    static boolean isScreenCaptureDeviceById(int id, Context context){
        return id == VideoCaptureFactory.ChromiumCameraInfo.getNumberOfCameras(context);
    }

    /**
     * The screen device reports API type 1; cameras and older releases use the camera factory's
     * value.
     */
    static int getCaptureApiType(int id, Context context) {
        if ( !isLReleaseOrLater() || id !=
                VideoCaptureFactory.ChromiumCameraInfo.getNumberOfCameras(context)) {
            return VideoCaptureFactory.getCaptureApiType(id, context);
        }
        return 1;
    }

    static int getCaptureFormatWidth(VideoCaptureFormat f) {
        return f.getWidth();
    }

    static int getCaptureFormatHeight(VideoCaptureFormat f) {
        return f.getHeight();
    }

    static int getCaptureFormatFramerate(VideoCaptureFormat f) {
        return f.getFramerate();
    }

    static int getCaptureFormatPixelFormat(VideoCaptureFormat f) {
        return f.getPixelFormat();
    }

    static int getNumberOfCameras(Context context) {
        Log.w("capture_debug", "AmazonVideoCaptureFactory getNumberOfCameras 11");
        int result = VideoCaptureFactory.ChromiumCameraInfo.getNumberOfCameras(context);
        Log.w("capture_debug", "AmazonVideoCaptureFactory getNumberOfCameras 22");
        // Adds one slot for the screen device at the end of the camera ids, from Lollipop on.
        return isLReleaseOrLater() ? result + 1 : result;
    }

    protected static String getDeviceName(int index, Context context) {
        Log.w("capture_debug", "AmazonVideoCaptureFactory getDeviceName get id:" + index);
        if (isLReleaseOrLater() &&
                index == VideoCaptureFactory.ChromiumCameraInfo.getNumberOfCameras(context)) {
            Log.w("capture_debug", "AmazonVideoCaptureFactory getDeviceName get 1");
            return "Virtual Camera";
        }
        return VideoCaptureFactory.getDeviceName(index, context);
    }

    /**
     * Returns null for the screen device, since it declares no fixed formats here.
     */
    protected static VideoCaptureFormat[] getDeviceSupportedFormats(Context context, int id) {
        Log.w("capture_debug", "AmazonVideoCaptureFactory getDeviceSupportedFormats");
        if ((!isLReleaseOrLater()) ||
                id != VideoCaptureFactory.ChromiumCameraInfo.getNumberOfCameras(context)) {
            return VideoCaptureFactory.getDeviceSupportedFormats(context, id);
        }
        return null;
    }
}
