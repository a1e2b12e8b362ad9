// Stand-in for Chromium's ThreadUtils: the UI thread is the host's main looper.
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static Looper getUiThreadLooper() {
        return Looper.getMainLooper();
    }

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == getUiThreadLooper();
    }

    public static void postOnUiThread(Runnable task) {
        new Handler(getUiThreadLooper()).post(task);
    }
}
