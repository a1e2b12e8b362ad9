// Stand-in for ExoPlayer 1.x: the format of a chunk.
package com.google.android.exoplayer.chunk;

public class Format {

    public final String mimeType;
    public final int height;
    public final float frameRate;
    public final int audioChannels;
    public final int audioSamplingRate;
    public final int bitrate;

    public Format(String mimeType, int height, float frameRate, int audioChannels,
                  int audioSamplingRate, int bitrate) {
        this.mimeType = mimeType;
        this.height = height;
        this.frameRate = frameRate;
        this.audioChannels = audioChannels;
        this.audioSamplingRate = audioSamplingRate;
        this.bitrate = bitrate;
    }
}
