package com.amazon.mediaplayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Helpers of the player: the user agent it sends and the POST its DRM callbacks make.
 */
public final class Util {

    private Util() {
    }

    /**
     * The user agent for the given app name; the text itself comes from the ExoPlayer library.
     */
    public static String getUserAgent(Context context, String appName) {
        return com.google.android.exoplayer.util.Util.getUserAgent(context, appName);
    }

    /**
     * POSTs data (none if null) with the given request properties (none if null) and returns the
     * response body. A response that is not a success throws IOException.
     */
    public static byte[] executePost(String url, byte[] data, Map<String, String> requestProperties)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(data != null);
            if (requestProperties != null) {
                for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            if (data != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
