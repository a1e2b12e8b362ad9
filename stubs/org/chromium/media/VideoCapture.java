// Stand-in for Chromium's VideoCapture: base of capture devices; keeps frames handed to Chromium.
package org.chromium.media;

import android.content.Context;
import android.graphics.ImageFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class VideoCapture {
    // The captures Chromium's native side holds; its projection calls reach them through here.
    private static final Set<VideoCapture> sCaptures =
            Collections.newSetFromMap(new WeakHashMap<VideoCapture, Boolean>());

    protected final Context mContext;
    protected final long mNativeVideoCaptureDeviceAndroid;
    protected VideoCaptureFormat mCaptureFormat;
    // The last frame handed to Chromium, as Chromium's native side received it.
    volatile byte[] mLastFrame;

    VideoCapture(Context context, int id, long nativeVideoCaptureDeviceAndroid) {
        mContext = context;
        mNativeVideoCaptureDeviceAndroid = nativeVideoCaptureDeviceAndroid;
        synchronized (sCaptures) {
            sCaptures.add(this);
        }
    }

    /** The captures made for the given application. */
    public static List<VideoCapture> getCaptures(Context application) {
        List<VideoCapture> captures = new ArrayList<>();
        synchronized (sCaptures) {
            for (VideoCapture capture : sCaptures) {
                if (capture.mContext.getApplicationContext() == application) captures.add(capture);
            }
        }
        return captures;
    }

    public abstract boolean allocate(int width, int height, int frameRate);

    public abstract boolean startCapture();

    public abstract boolean stopCapture();

    public abstract void deallocate();

    public int getColorspace() {
        switch (mCaptureFormat.mPixelFormat) {
            case ImageFormat.YV12:
            case ImageFormat.NV21:
            case ImageFormat.YUV_420_888:
                return mCaptureFormat.mPixelFormat;
            default:
                return ImageFormat.UNKNOWN;
        }
    }

    public void nativeOnFrameAvailable(long nativeVideoCaptureDeviceAndroid, byte[] data,
            int length, int rotation) {
        mLastFrame = Arrays.copyOf(data, length);
    }
}
