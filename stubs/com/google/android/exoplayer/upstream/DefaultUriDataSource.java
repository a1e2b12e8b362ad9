// Stand-in for ExoPlayer 1.x: reads file, asset, content and http(s) URIs.
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultUriDataSource implements UriDataSource {

    private static final String ASSET_PREFIX = "/android_asset/";

    private final Context context;
    private final TransferListener listener;
    private final DefaultHttpDataSource httpDataSource;
    private InputStream localStream;
    private DataSource openSource;

    public DefaultUriDataSource(Context context, String userAgent) {
        this(context, null, userAgent);
    }

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.context = context;
        this.listener = listener;
        this.httpDataSource = new DefaultHttpDataSource(userAgent, null, listener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Uri uri = dataSpec.uri;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            openSource = httpDataSource;
            return httpDataSource.open(dataSpec);
        }
        String path = uri.getPath();
        long length = DataSpec.LENGTH_UNBOUNDED;
        if ("asset".equals(scheme)) {
            localStream = context.getAssets().open(path.substring(1));
        } else if ("content".equals(scheme)) {
            localStream = context.getContentResolver().openInputStream(uri);
            if (localStream == null) {
                throw new IOException("Could not open " + uri);
            }
        } else if (scheme != null && !"file".equals(scheme)) {
            // Other schemes fail here, unlike the library's DefaultUriDataSource, which hands any
            // scheme that is not file, asset or content to its HTTP source.
            throw new IOException("Unsupported URI scheme: " + uri);
        } else if (path.startsWith(ASSET_PREFIX)) {
            localStream = context.getAssets().open(path.substring(ASSET_PREFIX.length()));
        } else {
            FileInputStream fileStream = new FileInputStream(path);
            localStream = fileStream;
            length = fileStream.getChannel().size();
        }
        if (listener != null) {
            listener.onTransferStart();
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (openSource != null) {
            return openSource.read(buffer, offset, readLength);
        }
        int read = localStream.read(buffer, offset, readLength);
        if (read > 0 && listener != null) {
            listener.onBytesTransferred(read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        if (openSource != null) {
            openSource = null;
            httpDataSource.close();
        } else if (localStream != null) {
            try {
                localStream.close();
            } finally {
                localStream = null;
                if (listener != null) {
                    listener.onTransferEnd();
                }
            }
        }
    }
}
