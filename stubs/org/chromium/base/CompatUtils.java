// Stand-in for Chromium's CompatUtils: television and compatibility modes of the host application.
package org.chromium.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class CompatUtils {
    private static CompatUtils sInstance;

    private final boolean mTelevisionMode;
    private final boolean mJBCompatMode;

    private CompatUtils(Context context) {
        PackageManager packageManager = context.getPackageManager();
        mTelevisionMode = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        // Apps built for Jelly Bean keep that WebView's behaviour.
        mJBCompatMode = context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.KITKAT;
    }

    public static synchronized void initialize(Context context) {
        sInstance = new CompatUtils(context);
    }

    public static synchronized CompatUtils getInstance() {
        return sInstance;
    }

    /** The host is a television. */
    public boolean isAWVTelevisionMode() {
        return mTelevisionMode;
    }

    /** The host is a television and the application targets Jelly Bean or older. */
    public boolean isJBCompatTelevisionMode() {
        return mTelevisionMode && mJBCompatMode;
    }
}
