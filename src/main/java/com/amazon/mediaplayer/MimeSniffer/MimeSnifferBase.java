/*
 * Tells the content type of the bytes a SniffSource holds.
 */
package com.amazon.mediaplayer.MimeSniffer;

import com.amazon.mediaplayer.AMZNMediaPlayer.ContentMimeType;

public interface MimeSnifferBase {
    /**
     * @return the recognised type, or ContentTypeUnknown.
     */
    ContentMimeType sniff(SniffSource sniffSource);
}
