// Stand-in for ExoPlayer 1.x: only the loader's wrapper for unexpected load failures.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public final class Loader {

    private Loader() {
    }

    public static final class UnexpectedLoaderException extends IOException {
        public UnexpectedLoaderException(Throwable cause) {
            super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(),
                    cause);
        }
    }
}
