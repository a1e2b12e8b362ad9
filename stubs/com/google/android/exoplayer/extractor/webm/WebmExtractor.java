// Stand-in for ExoPlayer 1.x: the WebM extractor; sniffs the EBML header ID.
package com.google.android.exoplayer.extractor.webm;

import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;

import java.io.IOException;

public final class WebmExtractor implements Extractor {

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        byte[] id = new byte[4];
        return input.peekFully(id, 0, 4, true) && (id[0] & 0xFF) == 0x1A
                && (id[1] & 0xFF) == 0x45 && (id[2] & 0xFF) == 0xDF && (id[3] & 0xFF) == 0xA3;
    }
}
