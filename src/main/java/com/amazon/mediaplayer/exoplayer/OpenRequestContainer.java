package com.amazon.mediaplayer.exoplayer;

import com.amazon.mediaplayer.AMZNMediaPlayer;

/**
 * One open request as the app made it: content URL, mime type, licence URL and captions.
 */
final class OpenRequestContainer {
    final String mOpenUrl;
    final AMZNMediaPlayer.ContentMimeType mMimeType;
    final String mLaUrl;
    final AMZNMediaPlayer.OutOfBandTextSource[] mOobtextSources;

    OpenRequestContainer(String openUrl, AMZNMediaPlayer.ContentMimeType mimeType, String laUrl,
                         AMZNMediaPlayer.OutOfBandTextSource[] oobtextSources) {
        mOpenUrl = openUrl;
        mMimeType = mimeType;
        mLaUrl = laUrl;
        mOobtextSources = oobtextSources;
    }

    /**
     * The same request with another mime type, e.g. the sniffed one.
     */
    OpenRequestContainer(OpenRequestContainer request, AMZNMediaPlayer.ContentMimeType mimeType) {
        this(request.mOpenUrl, mimeType, request.mLaUrl, request.mOobtextSources);
    }
}
