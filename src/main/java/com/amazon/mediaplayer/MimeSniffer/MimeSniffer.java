/*
 * Sniffs the content type of a URI from its first bytes. Content that no extractor recognises is
 * reported as an error, so a caller never gets ContentTypeUnknown back as a result.
 */
package com.amazon.mediaplayer.MimeSniffer;

import android.content.Context;
import android.net.Uri;

import com.amazon.mediaplayer.AMZNMediaPlayer.ContentMimeType;

import java.io.IOException;

public class MimeSniffer {

    /**
     * Reads up to bufferSize bytes of uri and sniffs them. Read failures come back in the result.
     */
    public static SniffResult getMimeType(Uri uri, Context context, int bufferSize) {
        try {
            SniffSource source = new DefaultSniffSource(uri, context, bufferSize);
            ContentMimeType type = new MimeSnifferExtractorBased().sniff(source);
            if (type == ContentMimeType.ContentTypeUnknown) {
                return new SniffResult(type, new IOException("Content type not recognised"));
            }
            return new SniffResult(type, null);
        } catch (Exception e) {
            return new SniffResult(ContentMimeType.ContentTypeUnknown, e);
        }
    }
}
