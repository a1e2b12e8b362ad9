// Stand-in for ExoPlayer 1.x: the MPEG transport stream extractor; sniffs the 0x47 sync byte at
// the start of up to five 188-byte packets (two at least).
package com.google.android.exoplayer.extractor.ts;

import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;

import java.io.IOException;

public final class TsExtractor implements Extractor {

    private static final int TS_PACKET_SIZE = 188;
    private static final int TS_SYNC_BYTE = 0x47;

    public TsExtractor() {
        this(new PtsTimestampAdjuster(0));
    }

    public TsExtractor(PtsTimestampAdjuster ptsTimestampAdjuster) {
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        byte[] syncByte = new byte[1];
        int packets = 0;
        while (packets < 5 && input.peekFully(syncByte, 0, 1, true)) {
            if ((syncByte[0] & 0xFF) != TS_SYNC_BYTE) {
                return false;
            }
            packets++;
            if (!input.advancePeekPosition(TS_PACKET_SIZE - 1, true)) {
                break;
            }
        }
        return packets >= 2;
    }
}
