// Stand-in for ExoPlayer 1.x: an ExtractorInput over a data source from a position and length;
// peeked bytes are kept so that every peek after resetPeekPosition sees the same data.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class DefaultExtractorInput implements ExtractorInput {

    private final DataSource dataSource;
    private final long streamLength; // bytes that may be peeked
    private byte[] peekBuffer = new byte[4096];
    private int peekBufferPosition;
    private int peekBufferLength;

    /** The data source is read from where it stands, which is position in its stream. */
    public DefaultExtractorInput(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        this.streamLength = length == DataSpec.LENGTH_UNBOUNDED ? Long.MAX_VALUE : length;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        if (!advancePeekPosition(length, allowEndOfInput)) {
            return false;
        }
        System.arraycopy(peekBuffer, peekBufferPosition - length, target, offset, length);
        return true;
    }

    @Override
    public boolean advancePeekPosition(int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        long end = (long) peekBufferPosition + length;
        if (length < 0 || end > streamLength) {
            return endOfInput(allowEndOfInput);
        }
        if (end > peekBuffer.length) {
            peekBuffer = Arrays.copyOf(peekBuffer, (int) Math.max(end, peekBuffer.length * 2L));
        }
        while (peekBufferLength < end) {
            int read = dataSource.read(peekBuffer, peekBufferLength, (int) end - peekBufferLength);
            if (read == -1) {
                return endOfInput(allowEndOfInput);
            }
            peekBufferLength += read;
        }
        peekBufferPosition = (int) end;
        return true;
    }

    @Override
    public void resetPeekPosition() {
        peekBufferPosition = 0;
    }

    private static boolean endOfInput(boolean allowEndOfInput) throws EOFException {
        if (!allowEndOfInput) {
            throw new EOFException();
        }
        return false;
    }
}
