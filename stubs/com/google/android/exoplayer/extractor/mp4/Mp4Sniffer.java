// Stand-in for ExoPlayer 1.x: walks the leading MP4 boxes (into moov) for the MP4 extractors.
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.ExtractorInput;

import java.io.IOException;

final class Mp4Sniffer {

    private static final int MAX_BOXES = 64;

    private Mp4Sniffer() {
    }

    /**
     * Whether the input starts with MP4 boxes (ftyp or moov; styp, sidx or moof too if fragmented)
     * and, as far as the bytes go, holds a moof or mvex box exactly when fragmented is set.
     */
    static boolean sniff(ExtractorInput input, boolean fragmented)
            throws IOException, InterruptedException {
        byte[] header = new byte[16];
        boolean foundFragment = false;
        for (int box = 0; box < MAX_BOXES; box++) {
            if (!input.peekFully(header, 0, 8, true)) {
                break;
            }
            long size = readInt(header, 0) & 0xFFFFFFFFL;
            String type = new String(header, 4, 4, "ISO-8859-1");
            int headerSize = 8;
            if (size == 1) {
                if (!input.peekFully(header, 8, 8, true)) {
                    break;
                }
                size = ((long) readInt(header, 8) << 32) | (readInt(header, 12) & 0xFFFFFFFFL);
                headerSize = 16;
            }
            if (size != 0 && size < headerSize) {
                return false;
            }
            if (box == 0 && !type.equals("ftyp") && !type.equals("moov") && !(fragmented
                    && (type.equals("styp") || type.equals("sidx") || type.equals("moof")))) {
                return false;
            }
            foundFragment |= type.equals("moof") || type.equals("mvex");
            if (type.equals("moov")) {
                continue; // its children follow
            }
            if (size == 0 || size - headerSize > Integer.MAX_VALUE
                    || !input.advancePeekPosition((int) (size - headerSize), true)) {
                break;
            }
        }
        return foundFragment == fragmented;
    }

    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }
}
