// Stand-in for ExoPlayer 1.x: the extractor of unfragmented MP4.
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;

import java.io.IOException;

public final class Mp4Extractor implements Extractor {

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        return Mp4Sniffer.sniff(input, false);
    }
}
