// Stand-in for ExoPlayer 1.x: an InputStream over a data source, opened by open() or the first read.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public final class DataSourceInputStream extends InputStream {

    private final DataSource dataSource;
    private final DataSpec dataSpec;
    private final byte[] singleByte = new byte[1];
    private boolean opened;
    private boolean closed;

    public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    /** Opens the data source now, so that its open failures are not seen as read failures. */
    public void open() throws IOException {
        if (!opened) {
            dataSource.open(dataSpec);
            opened = true;
        }
    }

    @Override
    public int read() throws IOException {
        return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
        open();
        if (length == 0) {
            return 0;
        }
        return dataSource.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            if (opened) {
                dataSource.close();
            }
        }
    }
}
