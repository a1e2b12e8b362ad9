/*
 * Outcome of one sniff: the recognised type, or the exception that ended it.
 */
package com.amazon.mediaplayer.MimeSniffer;

import com.amazon.mediaplayer.AMZNMediaPlayer.ContentMimeType;

public class SniffResult {
    public final ContentMimeType mRecognizedType;
    public final Exception mException;

    public SniffResult(ContentMimeType recognizedType, Exception exception) {
        mRecognizedType = recognizedType;
        mException = exception;
    }

    @Override
    public String toString() {
        return "SniffResult{type= " + mRecognizedType + ", exception= " + mException + "}";
    }
}
