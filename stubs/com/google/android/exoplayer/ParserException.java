// Stand-in for ExoPlayer 1.x: a manifest or playlist that cannot be read.
package com.google.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {

    public ParserException(String message) {
        super(message);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
