// Stand-in for ExoPlayer 1.x: the input an extractor peeks at.
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public interface ExtractorInput {

    /**
     * Peeks length bytes into target. At the end of the input it returns false if
     * allowEndOfInput, else throws EOFException.
     */
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    /** Moves the peek position on by length bytes; the end of input as in peekFully. */
    boolean advancePeekPosition(int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    void resetPeekPosition();
}
