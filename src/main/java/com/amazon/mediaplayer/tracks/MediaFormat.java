/*
 * Holds the format of one track as an immutable record: the constructor stores each of its sixteen
 * arguments in the final field of the same meaning, and toString prints a short subset of them.
 */
package com.amazon.mediaplayer.tracks;

/**
 * Format of one track of the open content, as the player reports it to the app.
 */
public class MediaFormat {
    public final TrackType mTrackType;
    public final String mTrackId;
    public final String mMimeType;
    public final int mBitrate;
    public final int mMaxInputSize;
    public final long mDurationUs;
    public final int mWidth;
    public final int mHeight;
    public final int mRotationDegrees;
    public final float mPixelWidthHeightRatio;
    public final int mChannelCount;
    public final int mSampleRate;
    public final String mLanguage;
    public final boolean mAdaptive;
    public final int mMaxWidth;
    public final int mMaxHeight;

    /**
     * Arguments are stored exactly as given, with no checks, so a null id, MIME type or language
     * stays null and nothing rejects zero or negative values; many neighbouring parameters share a
     * type (width, height and rotationDegrees are all int), so a caller must keep their order.
     */
    public MediaFormat(TrackType trackType, String trackId, String mimeType, int bitrate,
                       int maxInputSize, long durationUs, int width, int height, int rotationDegrees,
                       float pixelWidthHeightRatio, int channelCount, int sampleRate, String language,
                       boolean adaptive, int maxWidth, int maxHeight) {
        mTrackType = trackType;
        mTrackId = trackId;
        mMimeType = mimeType;
        mBitrate = bitrate;
        mMaxInputSize = maxInputSize;
        mDurationUs = durationUs;
        mWidth = width;
        mHeight = height;
        mRotationDegrees = rotationDegrees;
        mPixelWidthHeightRatio = pixelWidthHeightRatio;
        mChannelCount = channelCount;
        mSampleRate = sampleRate;
        mLanguage = language;
        mAdaptive = adaptive;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    @Override
    public String toString() {
        // Type, id, MIME type, bitrate, size, channels, sample rate and language are printed; a
        // null String or enum prints as "null", and the size is printed as width x height for
        // every track type.
        return "MediaFormat{type= " + mTrackType + ", id= " + mTrackId + ", mime= " + mMimeType
                + ", bitrate= " + mBitrate + ", size= " + mWidth + "x" + mHeight
                + ", channels= " + mChannelCount + ", sampleRate= " + mSampleRate
                + ", language= " + mLanguage + "}";
    }
}
