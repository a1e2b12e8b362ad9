/*
 * Receives a sniffed URL's outcome: either the failure raised or the recognised content type.
 */
package com.amazon.mediaplayer.MimeSniffer;

import android.net.Uri;

import com.amazon.mediaplayer.AMZNMediaPlayer;

public interface MimeSniffResultCallback {
    void onSniffError(Uri url, Throwable e);

    void onSniffResult(Uri url, AMZNMediaPlayer.ContentMimeType type);
}
