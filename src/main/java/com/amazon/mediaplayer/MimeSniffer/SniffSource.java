/*
 * A data source over bytes read ahead of time, which extractors can probe without opening the
 * resource again.
 */
package com.amazon.mediaplayer.MimeSniffer;

import com.google.android.exoplayer.upstream.DataSource;

public interface SniffSource extends DataSource {
    /**
     * Count of valid bytes at the start of getBuffer, which may be shorter than the array.
     */
    int getBufferLength();

    byte[] getBuffer();
}
