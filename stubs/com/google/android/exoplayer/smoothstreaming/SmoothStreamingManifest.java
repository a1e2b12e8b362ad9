// Stand-in for ExoPlayer 1.x: a SmoothStreaming manifest; its protection element and streams.
package com.google.android.exoplayer.smoothstreaming;

import com.google.android.exoplayer.MediaFormat;

import java.util.List;
import java.util.UUID;

public class SmoothStreamingManifest {

    public static final class ProtectionElement {
        public final UUID uuid;
        public final byte[] data;

        public ProtectionElement(UUID uuid, byte[] data) {
            this.uuid = uuid;
            this.data = data;
        }
    }

    public static final class StreamElement {
        /**
         * Here the type is the raw StreamIndex Type text, unlike the library, where it is an int
         * constant such as TYPE_VIDEO.
         */
        public final String type;
        public final List<MediaFormat> formats;

        public StreamElement(String type, List<MediaFormat> formats) {
            this.type = type;
            this.formats = formats;
        }
    }

    public final ProtectionElement protectionElement;
    public final List<StreamElement> streamElements;

    public SmoothStreamingManifest(ProtectionElement protectionElement,
                                   List<StreamElement> streamElements) {
        this.protectionElement = protectionElement;
        this.streamElements = streamElements;
    }
}
