// Stand-in for ExoPlayer 1.x: the ADTS (AAC) extractor; after any ID3 tag, sniffs up to four
// ADTS frame headers, each found where the previous frame's length says.
package com.google.android.exoplayer.extractor.ts;

import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;

import java.io.IOException;

public final class AdtsExtractor implements Extractor {

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        byte[] header = new byte[10];
        if (!input.peekFully(header, 0, 10, true)) {
            return false;
        }
        if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
            int tagSize = (header[6] & 0x7F) << 21 | (header[7] & 0x7F) << 14
                    | (header[8] & 0x7F) << 7 | (header[9] & 0x7F);
            if (!input.advancePeekPosition(tagSize, true)) {
                return false;
            }
        } else {
            input.resetPeekPosition();
        }
        for (int frame = 0; frame < 4; frame++) {
            if (!input.peekFully(header, 0, 6, true)) {
                return frame > 0;
            }
            int frameLength = (header[3] & 0x03) << 11 | (header[4] & 0xFF) << 3
                    | (header[5] & 0xFF) >> 5;
            // A bad header ends the sniff here; ExoPlayer moves on a byte and searches up to 8 KB,
            // and wants four frames.
            if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xF6) != 0xF0
                    || ((header[2] >> 2) & 0x0F) > 12 || frameLength < 7) {
                return false;
            }
            if (!input.advancePeekPosition(frameLength - 6, true)) {
                return true;
            }
        }
        return true;
    }
}
