// Stand-in for Chromium's VideoCaptureFactory: camera devices from the host's CameraManager.
package org.chromium.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;

public class VideoCaptureFactory {
    // Capture API types of camera2 devices, by hardware level.
    static final int API2_LEGACY = 1;
    static final int API2_FULL = 2;
    static final int API2_LIMITED = 3;
    static final int API_TYPE_UNKNOWN = 4;

    static class ChromiumCameraInfo {
        static int getNumberOfCameras(Context context) {
            return getCameraIds(context).length;
        }
    }

    /** A camera device: it holds the format Chromium asks for. */
    private static class CameraCapture extends VideoCapture {
        CameraCapture(Context context, int id, long nativeVideoCaptureDeviceAndroid) {
            super(context, id, nativeVideoCaptureDeviceAndroid);
        }

        @Override
        public boolean allocate(int width, int height, int frameRate) {
            mCaptureFormat =
                    new VideoCaptureFormat(width, height, frameRate, ImageFormat.YUV_420_888);
            return true;
        }

        @Override
        public boolean startCapture() {
            return true;
        }

        @Override
        public boolean stopCapture() {
            return true;
        }

        @Override
        public void deallocate() {
        }
    }

    static boolean isLReleaseOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Gives a device that never opens a camera or delivers frames, while Chromium creates a
     * capture that opens the camera device.
     */
    protected static VideoCapture createVideoCapture(Context context, int id,
            long nativeVideoCapture) {
        return new CameraCapture(context, id, nativeVideoCapture);
    }

    static int getCaptureApiType(int id, Context context) {
        Integer level = getCharacteristics(context, id).get(
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level == null) return API_TYPE_UNKNOWN;
        switch (level) {
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                return API2_LEGACY;
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                return API2_FULL;
            default:
                return API2_LIMITED;
        }
    }

    protected static String getDeviceName(int id, Context context) {
        Integer facing = getCharacteristics(context, id).get(CameraCharacteristics.LENS_FACING);
        String side = facing == null ? "unknown"
                : facing == CameraCharacteristics.LENS_FACING_FRONT ? "front"
                : facing == CameraCharacteristics.LENS_FACING_BACK ? "back" : "external";
        return "camera2 " + getCameraIds(context)[id] + ", facing " + side;
    }

    /**
     * Lists only YUV_420_888 sizes, and gives every size the highest auto-exposure target rate,
     * while Chromium's camera2 code lists every output format and rates each size by its minimum
     * frame duration.
     */
    protected static VideoCaptureFormat[] getDeviceSupportedFormats(Context context, int id) {
        CameraCharacteristics characteristics = getCharacteristics(context, id);
        StreamConfigurationMap map =
                characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Range<Integer>[] fpsRanges =
                characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.YUV_420_888);
        if (sizes == null) return new VideoCaptureFormat[0];
        int framerate = 0;
        if (fpsRanges != null) {
            for (Range<Integer> range : fpsRanges) {
                framerate = Math.max(framerate, range.getUpper());
            }
        }
        VideoCaptureFormat[] formats = new VideoCaptureFormat[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            formats[i] = new VideoCaptureFormat(sizes[i].getWidth(), sizes[i].getHeight(),
                    framerate, ImageFormat.YUV_420_888);
        }
        return formats;
    }

    private static String[] getCameraIds(Context context) {
        try {
            return getCameraManager(context).getCameraIdList();
        } catch (CameraAccessException ex) {
            return new String[0];
        }
    }

    private static CameraCharacteristics getCharacteristics(Context context, int id) {
        try {
            return getCameraManager(context).getCameraCharacteristics(getCameraIds(context)[id]);
        } catch (CameraAccessException ex) {
            throw new IllegalArgumentException("No camera " + id, ex);
        }
    }

    private static CameraManager getCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }
}
