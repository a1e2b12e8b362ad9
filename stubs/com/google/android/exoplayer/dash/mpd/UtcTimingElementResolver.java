// Stand-in for ExoPlayer 1.x: resolves a UTCTiming element to the offset of server time from
// elapsedRealtime; direct values are read at once, http-iso/http-xsdate ones are fetched.
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DataSourceInputStream;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

public final class UtcTimingElementResolver {

    public interface UtcTimingCallback {
        void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset);

        void onTimestampError(UtcTimingElement utcTiming, IOException e);
    }

    private UtcTimingElementResolver() {
    }

    public static void resolveTimingElement(final UriDataSource uriDataSource,
                                            final UtcTimingElement timingElement,
                                            final long timingElementElapsedRealtime,
                                            final UtcTimingCallback callback) {
        final String scheme = timingElement.schemeIdUri;
        // Schemes are matched by prefix here, so any year suffix is taken, where ExoPlayer matches
        // the full direct, http-iso and http-xsdate scheme URIs with their years.
        if (scheme.startsWith("urn:mpeg:dash:utc:direct:")) {
            try {
                callback.onTimestampResolved(timingElement,
                        parseDateTime(timingElement.value) - timingElementElapsedRealtime);
            } catch (IOException e) {
                callback.onTimestampError(timingElement, e);
            }
            return;
        }
        if (!scheme.startsWith("urn:mpeg:dash:utc:http-iso:")
                && !scheme.startsWith("urn:mpeg:dash:utc:http-xsdate:")) {
            callback.onTimestampError(timingElement,
                    new IOException("Unsupported UTC timing scheme: " + scheme));
            return;
        }
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread("UtcTimingElementResolver") {
            @Override
            public void run() {
                try {
                    InputStream in = new DataSourceInputStream(uriDataSource,
                            new DataSpec(Uri.parse(timingElement.value)));
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[1024];
                        for (int n; (n = in.read(buffer, 0, buffer.length)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    final long offset = parseDateTime(body.toString("UTF-8").trim())
                            - timingElementElapsedRealtime;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTimestampResolved(timingElement, offset);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTimestampError(timingElement, e);
                        }
                    });
                }
            }
        }.start();
    }

    private static long parseDateTime(String value) throws IOException {
        try {
            return OffsetDateTime.parse(value).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(value).toInstant(ZoneOffset.UTC).toEpochMilli();
            } catch (DateTimeParseException e2) {
                throw new IOException("Bad UTC timing value: " + value, e2);
            }
        }
    }
}
