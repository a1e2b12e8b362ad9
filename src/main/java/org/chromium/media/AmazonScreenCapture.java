/*
 * Captures the screen through a MediaProjection virtual display that renders into an RGBA
 * ImageReader, converts frames to I420 in native code and passes them to the native device at a
 * fixed frame rate. allocate must run before startCapture: it sizes the output, starts a callback
 * looper thread and a conversion looper thread, and creates the reader. Callbacks copy one frame
 * per period into mConversionBuffer and any frames in between into mLatestImageBuffer. The
 * conversion thread re-posts its own message every period and sends the newest frame, or repeats
 * the last I420 frame. stopCapture and deallocate end both loopers.
 */
package org.chromium.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageReader.OnImageAvailableListener;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AmazonScreenCapture extends AmazonVideoCapture {
    
    private MediaProjection mMediaProjection;
    
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    /**
     * Default size, replaced by allocate before the reader and the buffers are created.
     */
    private int mWidth = 480;
    private int mHeight = 768;
    private int mPixelStride;
    private int mRowPadding;
    /**
     * Bytes per source row; the default holds only until the first image, which sets it to the
     * plane's row stride and so fixes the size of both copy buffers.
     */
    private int mStrideFrame = 3 * 640;
    private int mFrameRate;

    /**
     * Set by the callback thread when a fresh frame is in mConversionBuffer and cleared by the
     * conversion thread; both sides touch it only while synchronized on this object.
     */
    boolean mImageReady = false;
    /**
     * Once true, the conversion thread may resend mCapturedData when no new frame arrived, because
     * it then holds a real converted frame.
     */
    boolean mGotYUVImageEver = false;
    boolean mGotRGBCallbackImageEver = false;
    /**
     * Master switch for conversion: cleared by stopCapture so that pending or re-posted conversion
     * messages do nothing.
     */
    boolean mHandleConversionThreadOn = false;

    /**
     * Time of the last copy into mConversionBuffer, used to spread those copies one frame period
     * apart.
     */
    private long mImageRecordTime = System.currentTimeMillis();
    long mImageConversionTime = System.currentTimeMillis();
    private int mScreenDensity = DisplayMetrics.DENSITY_HIGH;
    /**
     * Milliseconds per frame, 1000 divided by the clamped frame rate; 200 applies only before
     * allocate.
     */
    int mFpsCycleMilliSeconds = 200;
    /**
     * Count of frames copied into mLatestImageBuffer since the last copy into mConversionBuffer;
     * non-zero tells the conversion thread there is a newer frame than the one already sent.
     */
    int mUpdateCount = 0;
    int mCallbackCount = 0;
    int mConversionCount = 0;


    /**
     * Two source copies, each sized height times row stride, and the I420 output, sized
     * width*height*3/2.
     */
    ByteBuffer mConversionBuffer;
    ByteBuffer mLatestImageBuffer;
    byte[] mCapturedData;

    /**
     * Looper thread whose handler receives ImageReader callbacks and the first acquire; mHandler
     * is volatile so the waiting thread sees it once set.
     */
    private static class ScreenCaptureThread extends Thread {
        public volatile Handler mHandler;
        final AmazonScreenCapture capture;

        ScreenCaptureThread(AmazonScreenCapture capture) {
            super();
            this.capture = capture;
        }

        private Object mStartLock = new Object();
        private boolean mReady = false;

        @Override
        public void run() {
            // create screenCapture look thread
            Looper.prepare();
            // The handler binds to this thread's looper, so it must be created after
            // Looper.prepare and before loop, which blocks.
            mHandler = new Handler();
            // Switch temprarily, in case the mHandler is null
            synchronized (mStartLock) {
                mReady = true;
                mStartLock.notify(); // signal waitUntilReady()
            }
            Looper.loop();
        }

        // this must be called on a different thread
        public void waitUntilReady() {
            synchronized (mStartLock) {
                // Loops on mReady so a spurious wakeup cannot return early; an interrupt is
                // ignored and the wait goes on.
                while (!mReady) {
                    try {
                        mStartLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    private ScreenCaptureThread mScreenCaptureThread = new ScreenCaptureThread(this);

    /**
     * Looper thread that runs the conversion loop: each handled MSG_ID message converts or resends
     * one frame and then posts the next message.
     */
    private static class HandleConversionThread extends Thread {
        public volatile Handler mHandler;
        final private static int MSG_ID = 10;
        final AmazonScreenCapture capture;

        HandleConversionThread(AmazonScreenCapture capture) {
            super();
            this.capture = capture;
        }

        private Object mStartLock = new Object();
        private boolean mReady = false;

        @Override
        public void run() {
            // create screenCapture look thread
            Looper.prepare();
            mHandler = new Handler() { // call this handler to do the conversion work
                @Override
                public void handleMessage(Message msg) {
                    // Messages still queued after stopCapture clears the switch are dropped here.
                    if (capture.mHandleConversionThreadOn && msg.what == MSG_ID) {
                        handleConversionMsg();
                    }
                }
            };
            // Switch temprarily, in case the mHandler is null
            synchronized (mStartLock) {
                mReady = true;
                mStartLock.notify(); // signal waitUntilReady()
            }
            Looper.loop();
        }

        // this must be called on a different thread
        public void waitUntilReady() {
            synchronized (mStartLock) {
                while (!mReady) {
                    try {
                        mStartLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }

        /**
         * Called on the conversion thread; sleeps out the rest of the frame period, sends one
         * frame, then queues the next call, so frames go out about once per mFpsCycleMilliSeconds.
         */
        final void handleConversionMsg() {
            long currentime = System.currentTimeMillis();
            // With a 33 ms period and the last conversion 10 ms ago, this sleeps 23 ms; if 33 ms
            // or more have passed it does not sleep.
            if (currentime - capture.mImageConversionTime < capture.mFpsCycleMilliSeconds) {
                try {
                    Thread.sleep(
                            capture.mFpsCycleMilliSeconds - (currentime - capture.mImageConversionTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // stopCapture may have run during the sleep, so the switch is checked again.
            if (!capture.mHandleConversionThreadOn) { // if mHandleConversionThreadOn is set off due to stopCapture happened,
                // return this conversion request
                return;
            }
            capture.mConversionCount++;

            // Read and clear the flag under the capture's lock, so a frame copied into
            // mConversionBuffer is converted only once and a newer frame's flag is not lost.
            boolean alreadyGetNewImage;
            synchronized (capture) {
                alreadyGetNewImage = capture.mImageReady;
                capture.mImageReady = false;
            }

            // No fresh frame: nothing is sent until one frame has ever been converted; after that
            // the in-between frame is converted if one exists, otherwise the previous I420 frame
            // is sent again to keep the rate steady.
            if (!alreadyGetNewImage) { // failed to get new images
                if (capture.mGotYUVImageEver) { // ensure that YUV images are generated
                    if (capture.mUpdateCount != 0) { // there is still some new rgb images
                        // converted
                        // directly
                        synchronized (capture.mLatestImageBuffer) {
                            capture.convertRGBToYUV(capture.mLatestImageBuffer);
                            capture.mUpdateCount = 0;
                        }
                    } else {
                        // directly send out the old YUV image
                        capture.nativeOnFrameAvailable(capture.mNativeVideoCaptureDeviceAndroid,
                                capture.mCapturedData, capture.mCapturedData.length, 0);
                    }
                }

            } else {
                // Locks the buffer so the callback thread cannot overwrite it while native code
                // reads it.
                synchronized (capture.mConversionBuffer) {
                    capture.convertRGBToYUV(capture.mConversionBuffer);
                }

                capture.mGotYUVImageEver = true;
            }

            // Recorded after sending so the next sleep measures from the end of this conversion.
            capture.mImageConversionTime = System.currentTimeMillis();

            // ask to do something at sometime
            if (capture.mHandleConversionThreadOn) {
                // Re-posts to this same handler, which keeps the loop running until the switch is
                // cleared.
                Message msg = mHandler.obtainMessage(MSG_ID);
                mHandler.sendMessage(msg);
            }
        }
    }

    private HandleConversionThread mHandleConversionThread =
            new HandleConversionThread(this);

    AmazonScreenCapture(Context context, int id, long nativeVideoCapture) {
        super(context, id, nativeVideoCapture);
    }

    /**
     * Converts one RGBA frame into mCapturedData and sends it; does nothing once the switch is
     * off, and logs instead of throwing on failure.
     */
    public void convertRGBToYUV(ByteBuffer rgbImage) {
        if (mHandleConversionThreadOn) {
            try {
                // I420 places Y first, then U, then V, each chroma plane a quarter of Y; for
                // 480x768 the U plane starts at 368640 and V at 460800, with row strides 480, 240
                // and 240.
                int uvOffset = mWidth * mHeight;
                int vOffset = uvOffset + mWidth * mHeight / 4;
                byte[] bufferarray = rgbImage.array();
                nativeConvertRGBToYUV(mNativeVideoCaptureDeviceAndroid, bufferarray, mStrideFrame,
                        mCapturedData, 0, mCapturedData, uvOffset, mCapturedData, vOffset, mWidth,
                        mWidth, mWidth / 2, mWidth / 2, mHeight);

                nativeOnFrameAvailable(mNativeVideoCaptureDeviceAndroid, mCapturedData,
                        mCapturedData.length, 0);
            } catch (Exception e) {
                Log.w(TAG, "ScreenCapture HandleConversion get exception: " + e);
                e.printStackTrace();
            }
        }
    }


    @Override
    public void setMediaProjection(MediaProjection mp) {
        mMediaProjection = mp;
    }

    @Override
    public void pauseCapture() {
        // Stops frames without ending the looper threads; ResumeCapture later builds a new reader
        // and display.
        mImageReader.close();
        mVirtualDisplay.release();
    }

    @Override
    public void ResumeCapture(MediaProjection mp) {
        mMediaProjection = mp;
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        // Start capture the screen
        try {
            mVirtualDisplay = createVirtualDisplay();
        } catch (Throwable ex) {
            throw new RuntimeException("ScreenCapture fail: " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Runs on the callback thread; takes the newest image, drops older ones, and always closes it
     * in finally so the two-image reader does not run out.
     */
    final void acquireImageAndConvert() {
        Image image = null;
        long currentTime = System.currentTimeMillis();
        try {
            image = mImageReader.acquireLatestImage();
            if (image == null) {
                return;
            }

            Image.Plane[] planes = image.getPlanes();

            // skip processing if the planes is invalid
            if (planes == null || planes.length == 0) {
                return;
            }
            if (planes[0] == null || planes[0].getBuffer() == null) {
                return;
            }

            mPixelStride = planes[0].getPixelStride();
            // Bytes beyond the pixels in each row; for width 480, pixel stride 4 and row stride
            // 1920 this is 0.
            mRowPadding = planes[0].getRowStride() - mPixelStride * mWidth;
            mStrideFrame = planes[0].getRowStride();

            ByteBuffer imgBuffer = planes[0].getBuffer();

            // The first image, or one at least a frame period after the last recorded copy, goes
            // to mConversionBuffer; any other image only replaces mLatestImageBuffer.
            if (!mGotRGBCallbackImageEver
                    || currentTime - mImageRecordTime >= mFpsCycleMilliSeconds) {
                // The conversion buffer now holds the newest frame, so any in-between frame is
                // stale.
                mUpdateCount = 0;

                if (mConversionBuffer == null) {
                    // Allocated lazily because the row stride is only known from an image.
                    mConversionBuffer = ByteBuffer.allocate(mHeight * mStrideFrame);
                }
                synchronized (mConversionBuffer) {
                    copyByteBuffer(imgBuffer, mConversionBuffer);
                }

                mImageRecordTime = System.currentTimeMillis();
                synchronized (this) {
                    mImageReady = true;
                }

                // The first frame starts the conversion loop with one message; after that the loop
                // posts its own messages.
                if (!mGotRGBCallbackImageEver) {
                    mGotRGBCallbackImageEver = true;
                    if (mHandleConversionThread.mHandler != null) {
                        Message msg =
                                mHandleConversionThread.mHandler.obtainMessage(
                                mHandleConversionThread.MSG_ID);
                        mHandleConversionThread.mHandler.sendMessage(msg);
                    } else {
                        Log.i(TAG, "ScreenCapture mHandleConversionThread.mHandler is null");
                    }
                }
            } else {
                if (mLatestImageBuffer == null) {
                    mLatestImageBuffer = ByteBuffer.allocate(mHeight * mStrideFrame);
                }
                synchronized (mLatestImageBuffer) {
                    copyByteBuffer(imgBuffer, mLatestImageBuffer);
                    mUpdateCount++;
                }
            }
        } catch (Exception ex) {
            Log.w(TAG, "createVirtualDisplay get exception:" + ex);
            ex.printStackTrace();
        } finally {
            if (image != null) {
                image.close();
            }
        }

    }

    /**
     * Needs mMediaProjection and mImageReader set and the callback thread started; the callback
     * handler is passed so display and reader events arrive on that thread.
     */
    private VirtualDisplay createVirtualDisplay() {
        Log.i(TAG, "ScreenCapture createVirtualDisplay");
        VirtualDisplay retVDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture",
                mWidth, mHeight, mScreenDensity, 8192,
                mImageReader.getSurface(), null, mScreenCaptureThread.mHandler);
        mImageReader.setOnImageAvailableListener(new OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                if (!mGotRGBCallbackImageEver) {
                    Log.i(TAG, "ScreenCapture First time get onImageAvailable");
                } else {
                    mCallbackCount++;
                }

                acquireImageAndConvert();
            }
        }, mScreenCaptureThread.mHandler);

        // Activate the runnable when the capture starts
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "ScreenCapture start the runnable to acquire");
                acquireImageAndConvert();
            }
        };
        // Tries one acquire straight away, so a frame already in the reader is not left waiting
        // for a callback.
        mScreenCaptureThread.mHandler.post(r);

        return retVDisplay;
    }

    /**
     * Copies the source from its start, leaves the source rewound, and flips the target so its
     * position is 0 and its limit is the copied length.
     */
    private void copyByteBuffer(ByteBuffer source, ByteBuffer target) {
        // rewind source so it is copied from the start
        ((Buffer) source).rewind();
        target.put(source);
        // rewind the source again so it can be read later
        ((Buffer) source).rewind();
        ((Buffer) target).flip();
    }

    @Override
    public boolean allocate(int width, int height, int frameRate) {
        Log.i(TAG, "ScreenCapture allocate get width:" + width + ",height:" + height
                + ",framerate:" + frameRate);

        mFrameRate = frameRate;
        mWidth = width;
        mHeight = height;
        // Clamps the rate to 5..40 fps, so the period ranges from 200 ms down to 25 ms; a
        // requested 30 gives 33 ms.
        if (mFrameRate > 40) {
            mFrameRate = 40;
        }
        if (mFrameRate < 5) {
            mFrameRate = 5;
        }
        mFpsCycleMilliSeconds = (1000 / mFrameRate);
        Log.i(TAG, "ScreenCapture get mFpsCycleMilliSeconds:" + mFpsCycleMilliSeconds);
        mCapturedData = new byte[mWidth * mHeight * 3 / 2];

        // 808596553 is the "I420" fourcc
        mCaptureFormat = new VideoCaptureFormat(mWidth, mHeight, mFrameRate,
                808596553);

        // Waits for each handler before going on, since createVirtualDisplay and the first
        // conversion message use them.
        mScreenCaptureThread.start();
        mScreenCaptureThread.waitUntilReady();

        mHandleConversionThread.start();
        mHandleConversionThread.waitUntilReady();
        mHandleConversionThreadOn = true;

        // create image reader only when the size is determined
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        return true;
    }

    @Override
    public boolean startCapture() {
        Log.i(TAG, "ScreenCapture startCapture");
        // Start capture the screen
        try {
            // setMediaProjection must have run first; any failure here, including a missing
            // projection, is rethrown as a RuntimeException.
            mVirtualDisplay = createVirtualDisplay();
        } catch (Throwable ex) {
            throw new RuntimeException("StartCapture fail: " + Log.getStackTraceString(ex));
        }
        return true;
    }

    @Override
    public boolean stopCapture() {
        boolean ret = false;
        Log.i(TAG, "ScreenCapture stopCapture");
        // Does nothing and returns false unless a display was created and a projection is set.
        if (mVirtualDisplay != null && mMediaProjection != null) {
            mImageReader.close();
            Log.i(TAG, "ScreenCapture mImageReader close");
            mVirtualDisplay.release();
            // Cleared before the loopers quit so a conversion message being handled stops at its
            // next check.
            mHandleConversionThreadOn = false;
            mScreenCaptureThread.mHandler.getLooper().quit();
            mHandleConversionThread.mHandler.getLooper().quit();
            Log.i(TAG, "ScreenCapture mHandler.getLooper() quit");

            ret = true;
        }
        return ret;
    }

    @Override
    public void deallocate() {
        Log.i(TAG, "ScreenCapture deallocate");
        // Ends the loopers that allocate started, also when stopCapture never tore them down.
        mScreenCaptureThread.mHandler.getLooper().quit();
        mHandleConversionThread.mHandler.getLooper().quit();
    }
}
