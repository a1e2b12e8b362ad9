// Stand-in for AmazonVideoCapture's native side: RGBA rows to I420 planes (BT.601, video range).
package org.chromium.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AmazonVideoCapture.class)
public class ShadowAmazonVideoCapture {

    @Implementation
    protected void nativeConvertRGBToYUV(long nativeVideoCaptureDeviceAndroid, byte[] data,
            int stride, byte[] yp, int yp_index, byte[] up, int up_index, byte[] vp, int vp_index,
            int w, int stride_yp, int stride_up, int stride_vp, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = y * stride + x * 4;
                int r = data[p] & 0xff, g = data[p + 1] & 0xff, b = data[p + 2] & 0xff;
                yp[yp_index + y * stride_yp + x] =
                        (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            }
        }
        // Each chroma sample comes from the average of a 2x2 block.
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                int r = 0, g = 0, b = 0;
                for (int i = 0; i < 4; i++) {
                    int p = (2 * y + i / 2) * stride + (2 * x + i % 2) * 4;
                    r += data[p] & 0xff;
                    g += data[p + 1] & 0xff;
                    b += data[p + 2] & 0xff;
                }
                r = (r + 2) >> 2;
                g = (g + 2) >> 2;
                b = (b + 2) >> 2;
                up[up_index + y * stride_up + x] =
                        (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                vp[vp_index + y * stride_vp + x] =
                        (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }
}
