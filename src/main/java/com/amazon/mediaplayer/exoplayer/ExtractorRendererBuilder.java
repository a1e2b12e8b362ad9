/*
 * Builds the video, audio and subtitle renderers for one non-adaptive stream that is read through
 * extractors, and hands them to the player through a callback. The constructor settles on a buffer
 * config. buildRenderers derives an allocator, a bandwidth meter, a data source and a single
 * ExtractorSampleSource from that config. The video and audio renderers both pull from that one
 * sample source. The subtitle renderer reads the out-of-band text sources together with the same
 * sample source. Each renderer goes into an array slot chosen by its TrackType ordinal.
 */
package com.amazon.mediaplayer.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.playback.config.BaseExoContentPlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoNonAdaptivePlaybackBufferConfig;
import com.amazon.mediaplayer.tracks.TrackType;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Logger;
import com.google.android.exoplayer.util.Logger.Module;

import java.util.List;

/**
 * A {@link RendererBuilder} for streams that can be read using an {@link Extractor}.
 */
public class ExtractorRendererBuilder implements RendererBuilder {

    private final String TAG = ExtractorRendererBuilder.class.getSimpleName();
    private final Logger log = new Logger(Logger.Module.Player, TAG);

    private final Context context;
    private final String userAgent;
    private final Uri uri;
    /**
     * Comes from the varargs parameter, so it is an empty array rather than null when no
     * extractors are passed.
     */
    private final Extractor[] extractors;
    private final AMZNMediaPlayer.OutOfBandTextSource[] mOobtextSources;
    private final ExoNonAdaptivePlaybackBufferConfig bufferConfig;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri,
                                    BaseExoContentPlaybackBufferConfig exoNonAdaptivePlaybackBufferConfig, AMZNMediaPlayer.OutOfBandTextSource[] oobtextSources,
                                    Extractor... extractors) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.extractors = extractors;
        // A null config, or a config of another BaseExoContentPlaybackBufferConfig subtype, falls
        // back to a fresh default (the latter with a warning), so bufferConfig is never null.
        if(exoNonAdaptivePlaybackBufferConfig == null) {
            bufferConfig = new ExoNonAdaptivePlaybackBufferConfig();
        } else if(exoNonAdaptivePlaybackBufferConfig instanceof ExoNonAdaptivePlaybackBufferConfig) {
            bufferConfig = (ExoNonAdaptivePlaybackBufferConfig) exoNonAdaptivePlaybackBufferConfig;
        } else {
            log.w("Exo Extractor(non-adaptive) renderer did not get ExoNonAdaptivePlaybackBufferConfig type! Using default ExoNonAdaptivePlaybackBufferConfig.");
            bufferConfig = new ExoNonAdaptivePlaybackBufferConfig();
        }
        mOobtextSources = oobtextSources;
    }

    @Override
    public void buildRenderers(ExoPlayerStateMachineImpl player, RendererBuilderCallback callback) {
        log.i("buffer config to use= " + bufferConfig);
        Handler mainHandler = player.getHandlerForEvent();
        // Memory is handed out in segments of mBufferSegmentSzBytes, and
        // mNumBufferSegmentPreAllocate of them are reserved up front.
        DefaultAllocator allocator = new DefaultAllocator(bufferConfig.mBufferSegmentSzBytes, bufferConfig.mNumBufferSegmentPreAllocate);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, player, bufferConfig.mMaxSamplesForBandwidthMeter);
        // The same meter is also passed to the out-of-band text sources, so all bandwidth is observed.
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        // The buffer limit is segment count times segment size, computed in int; for example, 256
        // segments of 65536 bytes give 16777216 bytes.
        int requestedBufferSize = bufferConfig.mNumBufferSegments * bufferConfig.mBufferSegmentSzBytes;
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator,
                requestedBufferSize, extractors);
        // By the library's argument order, 5000 is the allowed joining time in milliseconds, and
        // null means no DRM session manager is used; the player receives decoder events on
        // mainHandler.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource,
                MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000,
                null, true, mainHandler, player, player.mMaxDroppedFrameCountToNotify);
        // Output goes to the music stream, and the device's audio capabilities are read from the
        // context at build time.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, mainHandler, player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);


        // create text sample sources for subtitles (FROM OOB URLs)
        TextTrackRenderer textRenderer;
        {
            // The returned list must be modifiable, because the in-stream source is appended to it
            // next.
            List<SampleSource> textSampleSources = TextSourcesHelper.usableOutBandTextSampleSources(
                    context, bandwidthMeter, userAgent, mOobtextSources);
            // The extractor source is added last, so text tracks embedded in the stream come after
            // the out-of-band ones in the renderer's source order.
            textSampleSources.add(sampleSource);
            SampleSource[] textSampleSourceParams = textSampleSources
                    .toArray(new SampleSource[textSampleSources.size()]);
            /*
             * text output is delivered on the looper of the app callback handler,
             * not on mainHandler
             */
            textRenderer = new TextTrackRenderer(textSampleSourceParams, player, player.mMachineToAppClbkHandler.getLooper());
        }
        // The array has MAX_TRACK_TYPES slots; any slot other than video, audio and subtitle stays
        // null.
        TrackRenderer[] renderers = new TrackRenderer[Constants.MAX_TRACK_TYPES];
        renderers[TrackType.Video.ordinal()] = videoRenderer;
        renderers[TrackType.Audio.ordinal()] = audioRenderer;
        renderers[TrackType.Subtitle.ordinal()] = textRenderer;
        // The renderers are delivered synchronously before buildRenderers returns.
        callback.onRenderers(renderers, null);
    }

}
