// Stand-in for ExoPlayer 1.x: a renderer decoding its source's samples; tracks and counters.
package com.google.android.exoplayer;

import android.media.MediaCodec;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs,
                                  long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final SampleSource source;
    // Counters of decoder work; nothing is decoded here, so they stay as they are.
    private int codecInitCount;
    private int codecReleaseCount;
    private int outputFormatChangedCount;
    private int outputBuffersChangedCount;
    private int renderedOutputBufferCount;
    private int skippedOutputBufferCount;
    private int droppedOutputBufferCount;

    MediaCodecTrackRenderer(SampleSource source) {
        this.source = source;
    }

    @Override
    protected int getTrackCount() {
        // Every track of the source counts here, and no prepare step comes first, unlike
        // ExoPlayer, whose renderer counts only the source tracks it can handle once the source is
        // prepared.
        return source.getTrackCount();
    }

    @Override
    protected MediaFormat getFormat(int track) {
        return source.getFormat(track);
    }

    public int getCodecInitCount() {
        return codecInitCount;
    }

    public int getCodecReleaseCount() {
        return codecReleaseCount;
    }

    public int getOutputFormatChangedCount() {
        return outputFormatChangedCount;
    }

    public int getOutputBuffersChangedCount() {
        return outputBuffersChangedCount;
    }

    public int getRenderedOutputBufferCount() {
        return renderedOutputBufferCount;
    }

    public int getSkippedOutputBufferCount() {
        return skippedOutputBufferCount;
    }

    public int getDroppedOutputBufferCount() {
        return droppedOutputBufferCount;
    }
}
