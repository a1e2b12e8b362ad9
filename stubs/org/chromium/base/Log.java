// Stand-in for Chromium's org.chromium.base.Log: logging through android.util.Log.
package org.chromium.base;

public class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
