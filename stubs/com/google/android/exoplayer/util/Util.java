// Stand-in for ExoPlayer 1.x: the SDK level and the user agent string.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** "appName/versionName (Linux;Android release) ExoPlayerLib/1.5.6" */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            versionName = "?";
        }
        // The version is fixed text here; the library takes it from ExoPlayerLibraryInfo.VERSION.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/1.5.6";
    }
}
