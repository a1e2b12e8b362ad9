/*
 * Reads up to a fixed number of leading bytes of a URI's content once, in the constructor, and
 * then serves them from memory through the SniffSource read interface. Extractors can then probe
 * the format without opening the resource again. The constructor opens the stream, fills
 * peekBuffer, and closes both streams before it returns. open only rewinds readPosition, and close
 * does nothing. mBufferLength records how many bytes were actually obtained and bounds every read.
 */
package com.amazon.mediaplayer.MimeSniffer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSourceInputStream;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Logger;
import com.google.android.exoplayer.util.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

public class DefaultSniffSource implements SniffSource {
    private final byte[] peekBuffer;
    /**
     * Count of valid bytes in peekBuffer. It starts as the requested size and shrinks if the
     * stream ends early.
     */
    private int mBufferLength;
    /**
     * Offset of the next byte that read hands out. open resets it to zero.
     */
    private int readPosition = 0;
    private final Logger log = new Logger(Logger.Module.Player, "MimeSniffer");
    private final boolean DEBUG = false;

    /**
     * @param targetUri as the data we want to sniff.
     * @param context as the calling context's.
     * @param bufferSize the bytes we want to read. Must be a positive value.
     */
    public DefaultSniffSource(Uri targetUri, Context context, int bufferSize) throws IOException {

        log.v("DefaultSniffSource with bufferSize " + bufferSize + "; targetUri:" + targetUri);

        if (targetUri == null) {
            throw new InvalidParameterException("URI cannot be null");
        }

        if (bufferSize <= 0) {
            throw new InvalidParameterException("Buffer size must be positive.");
        }

        if (bufferSize < 1024) {
            //only warn, a small buffer may not be enough for sniffing
            log.w("Buffer size is small, make sure it is enough for sniffing. Size:" + bufferSize);
        }

        mBufferLength = bufferSize;

        peekBuffer = new byte[mBufferLength];

        InputStream inputStream = null; // input stream
        BufferedInputStream buffStream = null; //buffered stream to avoid one by one byte read

        try {
            String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
            DefaultUriDataSource dataSrc = new DefaultUriDataSource(context, userAgent);
            DataSpec dataSpec = new DataSpec(targetUri, 1);
            inputStream = new DataSourceInputStream(dataSrc, dataSpec);
            buffStream = new BufferedInputStream(inputStream);

            //sniffing
            int bytesRemaining = bufferSize;
            int bytesRead = 0;
            // read may return fewer bytes than asked for, so the loop keeps requesting the
            // remainder until the buffer is full or the stream reports its end with -1.
            while (bytesRemaining > 0) {
                int result = buffStream.read(peekBuffer, bytesRead, bytesRemaining);
                if (result == -1) {
                    break;
                }
                bytesRead += result;
                bytesRemaining -= result;
            }

            //Failed to read the buffer, adjust current setting
            if (bytesRemaining > 0) {

                // Example: asking for 2048 bytes from a 700-byte resource leaves bytesRemaining at 1348,
                // so mBufferLength becomes 700 while peekBuffer stays 2048 long. Callers of
                // getBuffer must use getBufferLength, not the array length.
                mBufferLength = bytesRead;
            }

        } catch (Exception e) {
            log.e("Sniffing stream open error!", e);
            // Open or read failures are logged and rethrown, so no half-filled source is returned.
            // The finally block still closes whichever streams were created.
            throw e;
        } finally {
            if (buffStream != null)
                try {
                    buffStream.close();
                } catch (Exception e) {
                    // ignore anyway
                }
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception e) {
                    // ignore anyway
                }
        }
    }

    @Override
    public int getBufferLength() {
        return mBufferLength;
    }

    @Override
    public byte[] getBuffer() {
        return peekBuffer;
    }

    @Override
    public long open(DataSpec dataSpec) {
        readPosition = 0;
        return mBufferLength;
    }

    @Override
    public void close() {
        //noop here, as the inputstream has been closed in the constructor
    }

    @Override
    public int read(byte[] target, int offset, int length) {

        // Reads are all-or-nothing. With mBufferLength 2048 and readPosition 2000, a request for
        // 100 bytes returns -1 and copies nothing, even though 48 bytes remain.
        if (readPosition + length > mBufferLength) {
            return -1;
        }

        //Read from pre-load buffer
        System.arraycopy(peekBuffer, readPosition, target, offset, length);
        readPosition += length;

        return length;
    }
}
