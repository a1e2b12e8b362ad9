// Stand-in for ExoPlayer 1.x: loads and parses a manifest on a thread of its own and answers on
// the looper given.
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.DataSourceInputStream;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;
import java.io.InputStream;

public class ManifestFetcher<T> {

    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final String manifestUrl;
    private final UriDataSource uriDataSource;
    private final Parser<T> parser;
    private volatile T manifest;
    private volatile long manifestLoadCompleteTimestamp;

    public ManifestFetcher(String manifestUrl, UriDataSource uriDataSource, Parser<T> parser) {
        this.manifestUrl = manifestUrl;
        this.uriDataSource = uriDataSource;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler callbackHandler = new Handler(callbackLooper);
        new Thread("ManifestFetcher") {
            @Override
            public void run() {
                try {
                    final T loaded;
                    DataSourceInputStream inputStream = new DataSourceInputStream(uriDataSource,
                            new DataSpec(Uri.parse(manifestUrl)));
                    try {
                        inputStream.open();
                        loaded = parser.parse(manifestUrl, inputStream);
                    } finally {
                        inputStream.close();
                    }
                    manifest = loaded;
                    manifestLoadCompleteTimestamp = SystemClock.elapsedRealtime();
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(loaded);
                        }
                    });
                } catch (Exception e) {
                    // Other exceptions become a plain IOException here; the library's Loader wraps
                    // such failures in Loader.UnexpectedLoaderException.
                    final IOException error = e instanceof IOException ? (IOException) e
                            : new IOException(e);
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(error);
                        }
                    });
                }
            }
        }.start();
    }

    public T getManifest() {
        return manifest;
    }

    public long getManifestLoadCompleteTimestamp() {
        return manifestLoadCompleteTimestamp;
    }
}
