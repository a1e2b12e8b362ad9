/*
 * Base for capture devices that adds screen-capture hooks; the MediaProjection and pause/resume
 * methods do nothing here, and the colorspace reports I420 when the capture format uses it.
 */
package org.chromium.media;

import android.content.Context;
import android.media.projection.MediaProjection;

/**
 * Video Capture base class with screen capture hooks.
 */
public abstract class AmazonVideoCapture extends VideoCapture{

    protected static final String TAG = "ScreenCapture";

    AmazonVideoCapture(Context context, int id, long nativeVideoCapture) {
        super(context, id, nativeVideoCapture);
    }

    public void setMediaProjection(MediaProjection mp) {
        // Subclasses should implement.
    }

    public void pauseCapture(){
        // Subclasses should implement.
    }

    public void ResumeCapture(MediaProjection mp) {
        // Subclasses should implement.
    }

    /**
     * Defers to the parent class for any other pixel format.
     */
    @Override
    public final int getColorspace(){
        // 808596553 is the "I420" fourcc
        if ( mCaptureFormat.mPixelFormat != 808596553) {
            return super.getColorspace();
        }
        return 808596553;
    }

    /**
     * Native RGBA-to-I420 conversion from one strided source into three destination planes, each
     * given by array, start index and row stride.
     */
    public native void nativeConvertRGBToYUV(long nativeVideoCaptureDeviceAndroid, byte[] data,
            int stride, byte[] yp, int yp_index, byte[] up, int up_index, byte[] vp, int vp_index,
            int w, int stride_yp, int stride_up, int stride_vp, int h);

}
