// Stand-in for ExoPlayer 1.x: the FLV extractor; sniffs the "FLV" header, its reserved flag bits
// and its data offset.
package com.google.android.exoplayer.extractor.flv;

import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;

import java.io.IOException;

public final class FlvExtractor implements Extractor {

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        byte[] header = new byte[9];
        if (!input.peekFully(header, 0, 9, true)
                || header[0] != 'F' || header[1] != 'L' || header[2] != 'V'
                || (header[4] & 0xFA) != 0) {
            return false;
        }
        int dataOffset = (header[5] & 0xFF) << 24 | (header[6] & 0xFF) << 16
                | (header[7] & 0xFF) << 8 | (header[8] & 0xFF);
        return dataOffset >= 9;
    }
}
