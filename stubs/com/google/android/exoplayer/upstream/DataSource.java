// Stand-in for ExoPlayer 1.x: reads the data a DataSpec names.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {

    /** Returns the length to be read, or DataSpec.LENGTH_UNBOUNDED. */
    long open(DataSpec dataSpec) throws IOException;

    void close() throws IOException;

    /** Returns the count of bytes read, or -1 at the end of the data. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;
}
