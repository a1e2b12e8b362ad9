// Stand-in for ExoPlayer 1.x: argument checks.
package com.google.android.exoplayer.util;

public final class Assertions {

    private Assertions() {
    }

    public static <T> T checkNotNull(T reference) {
        // This stub checks for null every time, while ExoPlayer checks only when
        // ExoPlayerLibraryInfo.ASSERTIONS_ENABLED is on.
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
