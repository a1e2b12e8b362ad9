// Stand-in for ExoPlayer 1.x: reads an HLS playlist as a master playlist (variants and SUBTITLES
// renditions) or a media playlist (segments).
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements ManifestFetcher.Parser<HlsPlaylist> {

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = reader.readLine();
        while (line != null && line.trim().isEmpty()) {
            line = reader.readLine();
        }
        if (line == null || !line.trim().equals("#EXTM3U")) {
            throw new ParserException("Not an HLS playlist: " + connectionUrl);
        }
        List<Variant> variants = new ArrayList<>();
        List<Variant> subtitles = new ArrayList<>();
        List<String> segments = new ArrayList<>();
        boolean master = false;
        boolean variantUriNext = false;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Only URIs are kept here; ExoPlayer also reads each variant's format and each
            // segment's duration, sequence number and encryption from their tags.
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                master = true;
                variantUriNext = true;
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                master = true;
                if ("SUBTITLES".equals(attribute(line, "TYPE"))) {
                    subtitles.add(new Variant(attribute(line, "URI")));
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                if (variantUriNext) {
                    variants.add(new Variant(line));
                    variantUriNext = false;
                } else {
                    segments.add(line);
                }
            }
        }
        if (master) {
            return new HlsMasterPlaylist(connectionUrl, variants, subtitles);
        }
        return new HlsMediaPlaylist(connectionUrl, segments);
    }

    private static String attribute(String line, String name) {
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            if (matcher.group(1).equals(name)) {
                String value = matcher.group(2);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }
}
