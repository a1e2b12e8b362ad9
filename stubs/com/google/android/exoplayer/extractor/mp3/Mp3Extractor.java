// Stand-in for ExoPlayer 1.x: the MP3 extractor; sniffs an ID3 tag or MPEG audio frame headers,
// up to four in a row, each where the previous frame's size says.
package com.google.android.exoplayer.extractor.mp3;

import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;

import java.io.IOException;

public final class Mp3Extractor implements Extractor {

    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    // kbps by bitrate index 1..14: MPEG-1 layers I, II, III, then MPEG-2/2.5 layer I, II and III.
    private static final int[][] BITRATES = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        byte[] header = new byte[10];
        if (!input.peekFully(header, 0, 10, true)) {
            return false;
        }
        if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
            if (((header[6] | header[7] | header[8] | header[9]) & 0x80) != 0) {
                return false;
            }
            int tagSize = (header[6] & 0x7F) << 21 | (header[7] & 0x7F) << 14
                    | (header[8] & 0x7F) << 7 | (header[9] & 0x7F);
            if (!input.advancePeekPosition(tagSize, true)) {
                return true; // the tag runs past the bytes there are
            }
        } else {
            input.resetPeekPosition();
        }
        for (int frame = 0; frame < 4; frame++) {
            if (!input.peekFully(header, 0, 4, true)) {
                return frame > 0;
            }
            int frameSize = frameSize((header[0] & 0xFF) << 24 | (header[1] & 0xFF) << 16
                    | (header[2] & 0xFF) << 8 | (header[3] & 0xFF));
            if (frameSize <= 4) {
                return false;
            }
            if (!input.advancePeekPosition(frameSize - 4, true)) {
                return true;
            }
        }
        return true;
    }

    /** The size of the frame an MPEG audio header starts, or -1 if it is not one. */
    private static int frameSize(int header) {
        int version = (header >>> 19) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
        int layer = (header >>> 17) & 3; // 3: layer I, 2: layer II, 1: layer III
        int bitrateIndex = (header >>> 12) & 15;
        int sampleRateIndex = (header >>> 10) & 3;
        if ((header & 0xFFE00000) != 0xFFE00000 || version == 1 || layer == 0
                || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
            return -1;
        }
        int sampleRate = SAMPLE_RATES[sampleRateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int table = version == 3 ? 3 - layer : layer == 3 ? 3 : 4;
        int bitrate = BITRATES[table][bitrateIndex - 1] * 1000;
        int padding = (header >>> 9) & 1;
        if (layer == 3) {
            return (12 * bitrate / sampleRate + padding) * 4;
        }
        return (version != 3 && layer == 1 ? 72 : 144) * bitrate / sampleRate + padding;
    }
}
