/*
 * Builds the renderers for a SmoothStreaming stream. buildRenderers saves the player and callback
 * and starts a single manifest load on the event looper, and the fetcher answers with
 * onSingleManifest or onSingleManifestError. For a protected manifest it first creates a DRM
 * session manager, and if that fails it reports an error and builds nothing. Video, audio and text
 * each get their own data source and chunk source. They all read through the kept manifest fetcher
 * and share one capped bandwidth meter and one load control. The video, audio and text renderers
 * are then handed to the callback together with the meter.
 */
package com.amazon.mediaplayer.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Handler;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.playback.config.BaseExoContentPlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoExtendedAdaptivePlaybackBufferConfig;
import com.amazon.mediaplayer.tracks.TrackType;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.FormatEvaluator.FixedEvaluator;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.smoothstreaming.DefaultSmoothStreamingTrackSelector;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifestParser;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.AmazonQuirks;
import com.google.android.exoplayer.util.Logger;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.ManifestFetcher.ManifestCallback;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.util.List;

/**
 * A {@link RendererBuilder} for SmoothStreaming.
 */
public class SmoothStreamingRendererBuilder implements RendererBuilder,
        ManifestCallback<SmoothStreamingManifest> {
    private final String TAG = SmoothStreamingRendererBuilder.class.getSimpleName();
    private final Logger log = new Logger(Logger.Module.Player, TAG);

    private final Context context;
    private final String userAgent;
    private final String url;
    private final MediaDrmCallback drmCallback;
    private final ExoExtendedAdaptivePlaybackBufferConfig bufferConfig;
    private final AMZNMediaPlayer.OutOfBandTextSource[] mOobtextSources;

    private RendererBuilderCallback callback;
    /**
     * Kept after the load because each chunk source built from the manifest takes this fetcher.
     */
    private ManifestFetcher<SmoothStreamingManifest> manifestFetcher;
    /**
     * Set in buildRenderers; onSingleManifest needs both this and callback to be set first.
     */
    private ExoPlayerStateMachineImpl amznPlayer;

    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
                                          MediaDrmCallback drmCallback,
                                          BaseExoContentPlaybackBufferConfig bufferConfig, AMZNMediaPlayer.OutOfBandTextSource[]  oobtextSources) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.drmCallback = drmCallback;
        // A null config and a config of another type both fall back to defaults. Only the extended
        // type is kept, because onSingleManifest reads its extra fields, such as the per-type
        // segment counts and the bandwidth fraction.
        if (bufferConfig == null) {
            this.bufferConfig = new ExoExtendedAdaptivePlaybackBufferConfig();// default config
        } else if (bufferConfig instanceof ExoExtendedAdaptivePlaybackBufferConfig) {
            this.bufferConfig = (ExoExtendedAdaptivePlaybackBufferConfig) bufferConfig;
        } else {
            log.w("Exo SmoothStreaming renderer did not get " +
                    "ExoExtendedAdaptivePlaybackBufferConfig type! Using" +
                    "default ExoExtendedAdaptivePlaybackBufferConfig. ");
            this.bufferConfig = new ExoExtendedAdaptivePlaybackBufferConfig();
        }
        this.mOobtextSources = oobtextSources;
    }

    @Override
    public void buildRenderers(ExoPlayerStateMachineImpl exoPlayer,
                               RendererBuilderCallback rendererBuilderCallback) {
        log.d("buildRenderers");
        this.amznPlayer = exoPlayer;
        this.callback = rendererBuilderCallback;

        SmoothStreamingManifestParser parser = new SmoothStreamingManifestParser();
        // The manifest is requested through an HTTP data source without the capped meter, which
        // does not exist yet.
        manifestFetcher = new ManifestFetcher<SmoothStreamingManifest>(url,
                new DefaultHttpDataSource(userAgent, null), parser);
        // Load on the player's event queue.
        manifestFetcher.singleLoad(amznPlayer.getHandlerForEvent().getLooper(), this);
    }

    @Override
    public void onSingleManifestError(IOException e) {
        // A load failure reaches the callback unchanged, and no renderers are built.
        callback.onRenderersError(e);
    }

    @Override
    public void onSingleManifest(SmoothStreamingManifest manifest) {
        log.i("Preparing smooth streaming renderer. Buffer config= " + bufferConfig);
        // Use the player's event handler.
        Handler mainHandler = amznPlayer.getHandlerForEvent();
        log.d("Creating Default Load Control");
        // All three sample sources share this load control and its allocator, which hands out
        // segments of mBufferSegmentSzBytes.
        DefaultLoadControl loadControl = new DefaultLoadControl(
                new DefaultAllocator(bufferConfig.mBufferSegmentSzBytes,
                        bufferConfig.mNumBufferSegmentPreAllocate));
        long maxBandwidthCapped = bufferConfig.mMaxBitrateCap;
        // The cap is divided by the fraction only when the fraction lies in (0, 1]. Example: a cap
        // of 3,000,000 with fraction 0.75 gives ceil(4,000,000) = 4,000,000, and fraction 1.0
        // leaves it unchanged. A cap of zero or less, or a fraction outside that range, is passed
        // on as is.
        if (maxBandwidthCapped > 0 && bufferConfig.mBandwidthFractionUse > 0.0f
                && bufferConfig.mBandwidthFractionUse <= 1.0f) {
            maxBandwidthCapped = (long) Math.ceil(maxBandwidthCapped /
                    bufferConfig.mBandwidthFractionUse);
        }
        log.i("capping bandwidth at " + maxBandwidthCapped);
        CappedBandwidthMeter cappedBandwidthMeter = new CappedBandwidthMeter(maxBandwidthCapped,
                mainHandler, amznPlayer, bufferConfig.mMaxSamplesForBandwidthMeter);
        // Stays null for clear content, and the renderers then receive no session manager.
        StreamingDrmSessionManager drmSessionManager = null;

        if (manifest.protectionElement != null) {
            // Protected content is refused below SDK 18, which brings MediaDrm. The error goes to the
            // callback and no renderers are built.
            if (Util.SDK_INT < 18) {
                callback.onRenderersError(
                        new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
                return;
            }
            // An UnsupportedDrmException is passed on as is, and any other failure is wrapped with
            // REASON_INSTANTIATION_ERROR. Either way the method returns before any renderer is
            // built.
            try {
                log.d("Getting DRM session Manager");
                // The session runs on the playback looper and reports its events to the event
                // handler.
                drmSessionManager = new StreamingDrmSessionManager(manifest.protectionElement.uuid,
                                        amznPlayer.getPlaybackLooper(), drmCallback,
                                        null /* optionalKeyRequestParameters */, amznPlayer.getHandlerForEvent(), amznPlayer);
            } catch (UnsupportedDrmException e) {
                callback.onRenderersError(e);
                return;
            } catch (Exception e) {
                callback.onRenderersError(
                        new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e));
                return;
            }
        }

        // Only video adapts. This evaluator reads the capped meter and the buffer thresholds,
        // while audio and text use a FixedEvaluator.
        FormatEvaluator.AdaptiveEvaluator videoEvaluator =
                new FormatEvaluator.AdaptiveEvaluator(cappedBandwidthMeter,
                        bufferConfig.mAssumedMaxInitialBitrate,
                        bufferConfig.mMinBufferToSwitchUpMs,
                        bufferConfig.mMaxBufferToSwitchDownMs,
                        bufferConfig.mMinDurationToRetainPostDiscardMs,
                        bufferConfig.mBandwidthFractionUse);

        // Build the video renderer.
        DefaultUriDataSource videoDataSource = new DefaultUriDataSource(context, cappedBandwidthMeter,
                userAgent);
        // Each chunk source gets its own data source, but all of them share the capped meter, so
        // every download updates one estimate.
        SmoothStreamingChunkSource videoChunkSource = new SmoothStreamingChunkSource(
                manifestFetcher,
                DefaultSmoothStreamingTrackSelector.newVideoInstance(context, true, false),
                videoDataSource, videoEvaluator, bufferConfig.mLiveEdgeLatencyMs);
        // Each sample source has its own buffer budget, the per-type segment count times the
        // segment size, for example 200 × 65,536 = 13,107,200 bytes for video.
        ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl,
                bufferConfig.mNumVideoBufferSegments * bufferConfig.mBufferSegmentSzBytes, mainHandler,
                        amznPlayer, TrackType.Video.ordinal(),
                                                                    bufferConfig.mMinLoadableRetryCount);

        // Negates the isFireTVGen1Family() quirk check. The same flag is passed to the audio
        // renderer as playClearSamplesWithoutKeys.
        boolean useSurfaceViewForVideoRendererInitialization = !AmazonQuirks.isFireTVGen1Family();
        // Unlike the HLS builder, video here is scaled with cropping and receives the DRM session
        // manager, which may be null.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                videoSampleSource, MediaCodecSelector.DEFAULT,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING, 5000, drmSessionManager,
                useSurfaceViewForVideoRendererInitialization, mainHandler, amznPlayer,
                amznPlayer.mMaxDroppedFrameCountToNotify);

        // Build the audio renderer.
        DefaultUriDataSource audioDataSource = new DefaultUriDataSource(context, cappedBandwidthMeter,
                userAgent);
        SmoothStreamingChunkSource audioChunkSource = new SmoothStreamingChunkSource(
                manifestFetcher,
                DefaultSmoothStreamingTrackSelector.newAudioInstance(),
                audioDataSource, new FixedEvaluator(), bufferConfig.mLiveEdgeLatencyMs);
        // Audio gets its own buffer of mNumAudioBufferSegments segments and is tagged with the
        // Audio ordinal.
        ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl,
                bufferConfig.mNumAudioBufferSegments * bufferConfig.mBufferSegmentSzBytes, mainHandler,
                        amznPlayer, TrackType.Audio.ordinal(),
                                                                                  bufferConfig.mMinLoadableRetryCount);
        // Audio receives the same session manager as video, so clear and protected content are
        // handled alike across both renderers.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
                audioSampleSource, MediaCodecSelector.DEFAULT, drmSessionManager,
                /* playClearSamplesWithoutKeys= */useSurfaceViewForVideoRendererInitialization, mainHandler, amznPlayer,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

        // Build the text renderer.
        DefaultUriDataSource textDataSource = new DefaultUriDataSource(context, cappedBandwidthMeter,
                userAgent);
        // The stream's text chunk source is always built, so a text renderer exists even when no
        // out-of-band source is usable.
        SmoothStreamingChunkSource textChunkSource = new SmoothStreamingChunkSource(manifestFetcher,
                DefaultSmoothStreamingTrackSelector.newTextInstance(), textDataSource,
                new FixedEvaluator(), bufferConfig.mLiveEdgeLatencyMs);
        ChunkSampleSource textSampleSource = new ChunkSampleSource(textChunkSource, loadControl,
                bufferConfig.mNumTextBufferSegments * bufferConfig.mBufferSegmentSzBytes, mainHandler,
                        amznPlayer, TrackType.Subtitle.ordinal(),
                                                                                  bufferConfig.mMinLoadableRetryCount);

        // Add any OOB sources to this list.
        List<SampleSource> textSources =
                TextSourcesHelper.usableOutBandTextSampleSources(context, cappedBandwidthMeter,
                        userAgent, mOobtextSources);
        // Add the streaming source to the end.
        textSources.add(textSampleSource);

        // The text renderer runs on the app callback handler's looper rather than on the event
        // handler.
        TextTrackRenderer textRenderer = new TextTrackRenderer(
                textSources.toArray(new SampleSource[textSources.size()]),
                amznPlayer, amznPlayer.mMachineToAppClbkHandler.getLooper());

        // The closed-caption slot is left null here, unlike in the HLS builder.
        TrackRenderer[] renderers = new TrackRenderer[Constants.MAX_TRACK_TYPES];
        renderers[TrackType.Video.ordinal()] = videoRenderer;
        renderers[TrackType.Audio.ordinal()] = audioRenderer;
        renderers[TrackType.Subtitle.ordinal()] = textRenderer;
        log.d("callback.onRenders");
        // Unlike the HLS builder, this passes the capped meter itself to the callback.
        callback.onRenderers(renderers, cappedBandwidthMeter);
    }

}
