/*
 * Identifies a container format by letting each known ExoPlayer extractor try to recognise the
 * bytes held in a SniffSource. It returns the type linked to the first extractor that accepts
 * them. A static list, filled once in the class initializer, pairs each content type with an
 * extractor class. Its order is the probe order, so MP4 is tried first and WebM last. Each pairing
 * creates its extractor lazily and keeps it, so the same extractor instances are reused across all
 * sniff calls.
 */
package com.amazon.mediaplayer.MimeSniffer;

import android.util.Log;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.AMZNMediaPlayer.ContentMimeType;
import com.google.android.exoplayer.extractor.DefaultExtractorInput;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;
import com.google.android.exoplayer.extractor.flv.FlvExtractor;
import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer.extractor.ts.TsExtractor;
import com.google.android.exoplayer.extractor.webm.WebmExtractor;

import java.util.ArrayList;
import java.util.List;

public class MimeSnifferExtractorBased implements MimeSnifferBase {
    private final String TAG = MimeSnifferExtractorBased.class.getSimpleName();
    /**
     * Raw list of MimeMatching entries. Several entries may share one content type, since MP4 and
     * TS each have two extractors.
     */
    private final static List mExtractorMatchings;

    static {
        mExtractorMatchings = new ArrayList();
        addMimeMatching(ContentMimeType.ContentMP4, Mp4Extractor.class);
        addMimeMatching(ContentMimeType.ContentMP4, FragmentedMp4Extractor.class);
        addMimeMatching(ContentMimeType.ContentMP3, Mp3Extractor.class);
        addMimeMatching(ContentMimeType.ContentTS, TsExtractor.class);
        addMimeMatching(ContentMimeType.ContentTS, AdtsExtractor.class);
        addMimeMatching(ContentMimeType.ContentFLV, FlvExtractor.class);
        addMimeMatching(ContentMimeType.ContentWEBM, WebmExtractor.class);
    }

    private static void addMimeMatching(ContentMimeType type, Class c) {
        MimeMatching matching = new MimeMatching(type, c);
        mExtractorMatchings.add(matching);
    }

    @Override
    public ContentMimeType sniff(SniffSource sniffSource) {

        try {
            // The input spans only the bytes the source actually holds, from position zero to
            // getBufferLength.
            ExtractorInput input = new DefaultExtractorInput(sniffSource, 0, sniffSource.getBufferLength());
            for (Object m : mExtractorMatchings) {
                MimeMatching matching = (MimeMatching) m;
                // This call sits outside the inner try, so a reflection failure while creating an
                // extractor ends the whole probe instead of skipping that entry.
                Extractor e = matching.getExtractor();
                try {
                    if (e.sniff(input)){
                        return matching.getMimeType();
                    }
                } catch (Exception ie) {
                    //Expected if cannot match with the extractor
                }
                //always should reset the position before next sniff
                input.resetPeekPosition();
            }
        } catch (Exception e) {
            // Any failure outside the per-extractor probes, such as building the input or
            // instantiating an extractor, is logged and ends probing with the unknown type.
            Log.e(TAG, e.getMessage(), e);
        }
        // Also reached when no extractor accepts the data.
        return ContentMimeType.ContentTypeUnknown;
    }


    static class MimeMatching {
        private final AMZNMediaPlayer.ContentMimeType mMimeType;
        private final Class mClass;
        /**
         * Created on the first getExtractor call and reused after that.
         */
        private Extractor mExtractor;

        public MimeMatching(AMZNMediaPlayer.ContentMimeType type, Class c) {
            mClass = c;
            mMimeType = type;
        }
        public AMZNMediaPlayer.ContentMimeType getMimeType(){
            return mMimeType;
        }
        /**
         * Instantiates the extractor class through its no-argument constructor on first use.
         * Reflection failures are wrapped in RuntimeException.
         */
        public Extractor getExtractor(){
            if (mExtractor == null) {
                try {
                    mExtractor = (Extractor) mClass.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            return mExtractor;
        }
    }
}
