/*
 * Turns the player's out-of-band text sources into ExoPlayer sample sources. Each one loads a
 * single URL through its own data source that reports to the given bandwidth meter. The returned
 * list is one that both renderer builders append their streamed text source to before they build a
 * text renderer.
 */
package com.amazon.mediaplayer.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Assertions;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper class to handle text sources types
 */
final class TextSourcesHelper {
    public static List<SampleSource> usableOutBandTextSampleSources(Context context,
                                                                    BandwidthMeter bandwidthMeter,
                                                                    String userAgent,
                                                                    AMZNMediaPlayer.OutOfBandTextSource[] oobtextSources) {
        // These checks throw on null even when there are no sources to convert.
        Assertions.checkNotNull(context);
        Assertions.checkNotNull(bandwidthMeter);
        Assertions.checkNotNull(userAgent);

        // A LinkedList is returned even when empty, so callers can append to it.
        List<SampleSource> textSources = new LinkedList<SampleSource>();

        // Add the out-of-band source(s) if any, converting the player's mime type to a media format.
        if (oobtextSources == null || oobtextSources.length == 0) {
            // A null or empty array gives the empty list.
            return textSources;
        }

        for (int i = 0; i < oobtextSources.length; i++) {
            String textMime = null;
            // Each supported enum value maps to a MIME string. Any other value skips the entry, so
            // the list can be shorter than the input.
            switch (oobtextSources[i].mTextSourceMime) {
                case TextWTT:
                    textMime = "text/vtt";
                    break;
                case TextTx3g:
                    textMime = "application/x-quicktime-tx3g";
                    break;
                case TextSubrip:
                    textMime = "application/x-subrip";
                    break;
                case TextTTML:
                    textMime = "application/ttml+xml";
                    break;
                default:
                    continue;// ignore other types

            }

            // The track id is the MIME string plus "0", for example "text/vtt0", so two sources of
            // one type get the same id. The bit rate is 0.
            SingleSampleSource singleSampleSource =
                    new SingleSampleSource(Uri.parse(oobtextSources[i].mOObcaptionsUrl),
                            new DefaultUriDataSource(context, bandwidthMeter, userAgent),
                            MediaFormat.createFormatForMimeType(textMime +
                                                            "0" /* track id */, textMime,
                                                     0 /* bitRate */,
                                                     -2L));
            // Sources keep the order of the input array.
            textSources.add(singleSampleSource);
        }
        return  textSources;
    }
}
