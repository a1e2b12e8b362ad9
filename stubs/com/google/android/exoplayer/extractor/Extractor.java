// Stand-in for ExoPlayer 1.x: a container format reader, reduced to telling its format.
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public interface Extractor {

    /** Whether the input starts with this extractor's format; peeks only. */
    boolean sniff(ExtractorInput input) throws IOException, InterruptedException;
}
