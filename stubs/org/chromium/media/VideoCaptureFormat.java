// Stand-in for Chromium's VideoCaptureFormat: the size, frame rate and pixel format of a capture.
package org.chromium.media;

public class VideoCaptureFormat {
    final int mWidth;
    final int mHeight;
    final int mFramerate;
    final int mPixelFormat;

    public VideoCaptureFormat(int width, int height, int framerate, int pixelformat) {
        mWidth = width;
        mHeight = height;
        mFramerate = framerate;
        mPixelFormat = pixelformat;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFramerate() {
        return mFramerate;
    }

    public int getPixelFormat() {
        return mPixelFormat;
    }
}
