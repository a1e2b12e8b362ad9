// Stand-in for ExoPlayer 1.x: reads a DASH manifest's type, UTCTiming, periods, adaptation sets,
// representations and ContentProtection elements.
package com.google.android.exoplayer.dash.mpd;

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

public class MediaPresentationDescriptionParser
        implements ManifestFetcher.Parser<MediaPresentationDescription> {

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream)
            throws IOException {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(inputStream, null);
            if (xpp.nextTag() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
                throw new ParserException("MPD element not found in " + connectionUrl);
            }
            boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
            UtcTimingElement utcTiming = null;
            List<Period> periods = new ArrayList<>();
            List<AdaptationSet> sets = null;
            List<MediaFormat> formats = null;
            List<String> protections = null;
            String setContentType = null;
            String setMimeType = null;
            String setLanguage = null;
            for (int event = xpp.next(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                String name = xpp.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("UTCTiming".equals(name) && utcTiming == null) {
                        utcTiming = new UtcTimingElement(xpp.getAttributeValue(null, "schemeIdUri"),
                                xpp.getAttributeValue(null, "value"));
                    } else if ("Period".equals(name)) {
                        sets = new ArrayList<>();
                        periods.add(new Period(sets));
                    } else if ("AdaptationSet".equals(name) && sets != null) {
                        formats = new ArrayList<>();
                        protections = new ArrayList<>();
                        setContentType = xpp.getAttributeValue(null, "contentType");
                        setMimeType = xpp.getAttributeValue(null, "mimeType");
                        setLanguage = xpp.getAttributeValue(null, "lang");
                    } else if ("ContentProtection".equals(name) && protections != null) {
                        protections.add(xpp.getAttributeValue(null, "schemeIdUri"));
                    } else if ("Representation".equals(name) && formats != null) {
                        String mimeType = xpp.getAttributeValue(null, "mimeType");
                        // Each Representation gives a format whose duration is -1 and whose
                        // channel count is NO_VALUE; the library also reads segment information
                        // and AudioChannelConfiguration.
                        formats.add(new MediaFormat(xpp.getAttributeValue(null, "id"),
                                mimeType != null ? mimeType : setMimeType,
                                intAttribute(xpp, "bandwidth"), -1, intAttribute(xpp, "width"),
                                intAttribute(xpp, "height"), MediaFormat.NO_VALUE,
                                intAttribute(xpp, "audioSamplingRate"), setLanguage));
                        if (setMimeType == null) {
                            setMimeType = mimeType;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "AdaptationSet".equals(name)
                        && sets != null) {
                    sets.add(new AdaptationSet(typeOf(setContentType, setMimeType), formats,
                            protections));
                    formats = null;
                    protections = null;
                }
            }
            if (periods.isEmpty()) {
                throw new ParserException("No Period in " + connectionUrl);
            }
            return new MediaPresentationDescription(dynamic, utcTiming, periods);
        } catch (XmlPullParserException | NumberFormatException e) {
            throw new ParserException(e);
        }
    }

    private static int intAttribute(XmlPullParser xpp, String name) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? MediaFormat.NO_VALUE : Integer.parseInt(value);
    }

    private static int typeOf(String contentType, String mimeType) {
        String type = contentType != null ? contentType
                : mimeType == null ? "" : mimeType.startsWith("application/") ? "text" : mimeType;
        return type.startsWith("video") ? AdaptationSet.TYPE_VIDEO
                : type.startsWith("audio") ? AdaptationSet.TYPE_AUDIO
                : type.startsWith("text") ? AdaptationSet.TYPE_TEXT
                : AdaptationSet.TYPE_UNKNOWN;
    }
}
