// Stand-in for ExoPlayer 1.x: reads a SmoothStreaming manifest's ProtectionHeader and its
// StreamIndex elements with their QualityLevels.
package com.google.android.exoplayer.smoothstreaming;

import android.util.Base64;
import android.util.Xml;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.util.ManifestFetcher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SmoothStreamingManifestParser
        implements ManifestFetcher.Parser<SmoothStreamingManifest> {

    @Override
    public SmoothStreamingManifest parse(String connectionUrl, InputStream inputStream)
            throws IOException {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(inputStream, null);
            if (xpp.nextTag() != XmlPullParser.START_TAG
                    || !"SmoothStreamingMedia".equals(xpp.getName())) {
                throw new ParserException("SmoothStreamingMedia not found in " + connectionUrl);
            }
            SmoothStreamingManifest.ProtectionElement protection = null;
            List<SmoothStreamingManifest.StreamElement> streams = new ArrayList<>();
            String streamType = null;
            List<MediaFormat> formats = null;
            // Only ProtectionHeader, StreamIndex and QualityLevel are read; the library's parser
            // also reads the timescale, duration, live flags, chunk (c) entries and URL pattern
            // that this loop skips.
            for (int event = xpp.next(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = xpp.getName();
                if ("ProtectionHeader".equals(name)) {
                    String systemId = xpp.getAttributeValue(null, "SystemID").replaceAll("[{}]", "");
                    byte[] data = Base64.decode(xpp.nextText().trim(), Base64.DEFAULT);
                    protection = new SmoothStreamingManifest.ProtectionElement(
                            UUID.fromString(systemId), data);
                } else if ("StreamIndex".equals(name)) {
                    streamType = xpp.getAttributeValue(null, "Type");
                    formats = new ArrayList<>();
                    streams.add(new SmoothStreamingManifest.StreamElement(streamType, formats));
                } else if ("QualityLevel".equals(name) && formats != null) {
                    formats.add(new MediaFormat(xpp.getAttributeValue(null, "Index"),
                            xpp.getAttributeValue(null, "FourCC"), intAttribute(xpp, "Bitrate"), -1,
                            intAttribute(xpp, "MaxWidth"), intAttribute(xpp, "MaxHeight"),
                            intAttribute(xpp, "Channels"), intAttribute(xpp, "SamplingRate"),
                            xpp.getAttributeValue(null, "Language")));
                }
            }
            return new SmoothStreamingManifest(protection, streams);
        } catch (XmlPullParserException | IllegalArgumentException e) {
            throw new ParserException(e);
        }
    }

    private static int intAttribute(XmlPullParser xpp, String name) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? MediaFormat.NO_VALUE : Integer.parseInt(value);
    }
}
