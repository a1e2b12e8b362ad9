// Stand-in for ExoPlayer 1.x (device quirks): the host here is never one of the first-generation devices.
package com.google.android.exoplayer.util;

public final class AmazonQuirks {

    private AmazonQuirks() {
    }

    public static boolean isFireTVGen1Family() {
        return false;
    }
}
