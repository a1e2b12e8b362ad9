// Stand-in for ExoPlayer 1.x: the format of one track.
package com.google.android.exoplayer;

public final class MediaFormat {

    public static final int NO_VALUE = -1;

    public final String trackId;
    public final String mimeType;
    public final int bitrate;
    public final int maxInputSize;
    public final long durationUs;
    public final int width;
    public final int height;
    public final int rotationDegrees;
    public final float pixelWidthHeightRatio;
    public final int channelCount;
    public final int sampleRate;
    public final String language;
    public final boolean adaptive;
    public final int maxWidth;
    public final int maxHeight;

    public MediaFormat(String trackId, String mimeType, int bitrate, long durationUs, int width,
                       int height, int channelCount, int sampleRate, String language) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        // The maxInputSize, rotation, pixel ratio, adaptive and maximum size fields are fixed
        // here; the library's factory methods let callers set maxInputSize, rotation and pixel
        // ratio.
        this.maxInputSize = NO_VALUE;
        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
        this.rotationDegrees = 0;
        this.pixelWidthHeightRatio = 1;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.language = language;
        this.adaptive = false;
        this.maxWidth = NO_VALUE;
        this.maxHeight = NO_VALUE;
    }

    public static MediaFormat createFormatForMimeType(String trackId, String mimeType, int bitrate,
                                                      long durationUs) {
        return new MediaFormat(trackId, mimeType, bitrate, durationUs, NO_VALUE, NO_VALUE,
                NO_VALUE, NO_VALUE, null);
    }

    @Override
    public String toString() {
        return "MediaFormat(" + trackId + ", " + mimeType + ", " + bitrate + ")";
    }
}
