// Stand-in for ExoPlayer 1.x: reads http(s) URIs with HttpURLConnection; an answer outside 2xx is
// an IOException.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Predicate;

public class DefaultHttpDataSource implements UriDataSource {

    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final TransferListener listener;
    private HttpURLConnection connection;
    private InputStream inputStream;

    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate) {
        this(userAgent, contentTypePredicate, null);
    }

    DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
                          TransferListener listener) {
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        // Only User-Agent is set, with no timeouts or Range header, unlike the library, which sets
        // them from its settings and the DataSpec.
        connection.setRequestProperty("User-Agent", userAgent);
        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            close();
            // This is a plain IOException here; the library throws
            // HttpDataSource.InvalidResponseCodeException, which carries the response code.
            throw new IOException("Response code " + responseCode + " for " + dataSpec.uri);
        }
        String contentType = connection.getContentType();
        if (contentTypePredicate != null && !contentTypePredicate.test(contentType)) {
            close();
            // This is a plain IOException here; the library throws
            // HttpDataSource.InvalidContentTypeException.
            throw new IOException("Invalid content type " + contentType + " for " + dataSpec.uri);
        }
        inputStream = connection.getInputStream();
        if (listener != null) {
            listener.onTransferStart();
        }
        long length = connection.getContentLengthLong();
        return length >= 0 ? length : DataSpec.LENGTH_UNBOUNDED;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = inputStream.read(buffer, offset, readLength);
        if (read > 0 && listener != null) {
            listener.onBytesTransferred(read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
                if (listener != null) {
                    listener.onTransferEnd();
                }
            }
        } finally {
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
