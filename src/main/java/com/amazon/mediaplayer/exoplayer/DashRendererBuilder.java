/*
 * Builds the video, audio and text renderers for a DASH stream from a manifest loaded over the
 * network. buildRenderers(player, callback) starts a one-shot manifest load, and the result
 * arrives in onSingleManifest or onSingleManifestError on the player's event looper. For a dynamic
 * manifest that carries a UtcTiming element, the server clock offset is resolved first, and both
 * the success and error timing callbacks go on to build the renderers. The private
 * buildRenderers() then shares one load control, one capped bandwidth meter and an optional
 * Widevine session manager across all three tracks. It ends with exactly one callback: onRenderers
 * or onRenderersError.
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
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.UtcTimingElement;
import com.google.android.exoplayer.dash.mpd.UtcTimingElementResolver;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.AmazonQuirks;
import com.google.android.exoplayer.util.Logger;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.ManifestFetcher.ManifestCallback;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.util.List;

/**
 * A {@link RendererBuilder} for DASH streams.
 */
public class DashRendererBuilder implements RendererBuilder,
        UtcTimingElementResolver.UtcTimingCallback, ManifestCallback<MediaPresentationDescription> {
    private static final String TAG = DashRendererBuilder.class.getSimpleName();
    private final Logger log = new Logger(Logger.Module.Player, TAG);

    private final Context context;
    private final String userAgent;
    private final String url;
    private final MediaDrmCallback drmCallback;
    /**
     * Always non-null after construction, because a missing or wrong-typed config is replaced by a
     * default instance.
     */
    private final ExoExtendedAdaptivePlaybackBufferConfig bufferConfig;
    private final AMZNMediaPlayer.OutOfBandTextSource[] mOobtextSources;

    private RendererBuilderCallback callback;

    /**
     * Set in onSingleManifest and read by buildRenderers(), so renderers can only be built after a
     * manifest has arrived.
     */
    private MediaPresentationDescription manifest;
    private UriDataSource manifestDataSource;
    private ManifestFetcher manifestFetcher;
    /**
     * Stays 0 unless a UtcTiming element is resolved, so the chunk sources then rely on the device
     * clock alone.
     */
    private long elapsedRealtimeOffset;
    private ExoPlayerStateMachineImpl exoAmznPlayerImpl;

    /**
     * Taken from the player in buildRenderers(player, callback); every later step posts events
     * through it, so that method must run first.
     */
    private Handler mclbkHandlerToSetForEvents=null;

    public DashRendererBuilder(Context context, String userAgent,String url,
                               MediaDrmCallback drmCallback,
                               BaseExoContentPlaybackBufferConfig config,
                               AMZNMediaPlayer.OutOfBandTextSource[] oobs) {

        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.drmCallback = drmCallback;

        // Null and foreign config types both fall back to a default config; only the second case
        // logs a warning.
        if (config == null) {
            bufferConfig = new ExoExtendedAdaptivePlaybackBufferConfig();
        } else if (config instanceof  ExoExtendedAdaptivePlaybackBufferConfig ){
            bufferConfig = (ExoExtendedAdaptivePlaybackBufferConfig) config;
        } else {
            log.w("Exo Dash renderer did not get ExoExtendedAdaptivePlaybackBufferConfig type!" +
                    " Using" +
                    "default ExoExtendedAdaptivePlaybackBufferConfig. ");
            bufferConfig = new ExoExtendedAdaptivePlaybackBufferConfig();
        }

        this.mOobtextSources = oobs;
    }

    @Override
    public void buildRenderers(ExoPlayerStateMachineImpl player, RendererBuilderCallback callback) {
        this.exoAmznPlayerImpl = player;
        this.callback = callback;
        // The handler's looper serves both the manifest callbacks and the renderer events, so all
        // of this builder's callbacks run on one thread.
        mclbkHandlerToSetForEvents=this.exoAmznPlayerImpl.getHandlerForEvent();
        MediaPresentationDescriptionParser parser = new MediaPresentationDescriptionParser();
        manifestDataSource = new DefaultUriDataSource(context, userAgent);
        manifestFetcher = new ManifestFetcher<>(url, manifestDataSource, parser);
        manifestFetcher.singleLoad(mclbkHandlerToSetForEvents.getLooper(), this);
    }

    // ManifestFetcher.ManifestCallback

    @Override
    public void onSingleManifest(MediaPresentationDescription manifest) {
        this.manifest = manifest;
        // A live manifest with a UtcTiming element needs the server time offset before chunk
        // sources can place the live edge; static manifests, and dynamic ones without the element,
        // build at once.
        if (manifest.dynamic && manifest.utcTiming != null) {
            UtcTimingElementResolver.resolveTimingElement(manifestDataSource, manifest.utcTiming,
                    manifestFetcher.getManifestLoadCompleteTimestamp(), this);
        } else {
            buildRenderers();
        }
    }

    @Override
    public void onSingleManifestError(IOException e) {
        callback.onRenderersError(e);
    }

    // UtcTimingCallback

    @Override
    public void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset) {
        this.elapsedRealtimeOffset = elapsedRealtimeOffset;
        buildRenderers();
    }

    @Override
    public void onTimestampError(UtcTimingElement utcTiming, IOException e) {
        // elapsedRealtimeOffset keeps its earlier value here (0 on a first load), so playback
        // proceeds without a server time correction.
        log.e("Failed to resolve UtcTiming element [" + utcTiming + "]", e);
        // Continue using the device clock.
        buildRenderers();
    }

    private void buildRenderers() {

        log.i("Building Dash renderer with buffr config= "+this.bufferConfig);

        // Only the first period is used, both for the protection check and implicitly as the
        // content being built.
        Period period = manifest.getPeriod(0);

        // This single allocator backs one load control, and all three sample sources share it, so
        // their buffer budgets draw from the same segment pool.
        Allocator allocator = new DefaultAllocator(bufferConfig.mBufferSegmentSzBytes,
                bufferConfig.mNumBufferSegmentPreAllocate);
        DefaultLoadControl loadControl = new DefaultLoadControl(allocator);

        // Scale the bitrate cap by the fraction of bandwidth the evaluator uses.
        long maxAvailableBwUse = bufferConfig.mMaxBitrateCap;
        // Fractions outside (0, 1] and caps of 0 or less are left as they are. The meter treats a
        // cap of 0 or less as no cap. Example: a cap of 4,000,000 with a fraction of 0.5 gives a
        // meter cap of 8,000,000, which the evaluator scales back to 4,000,000 of usable
        // bandwidth.
        if(maxAvailableBwUse > 0 && bufferConfig.mBandwidthFractionUse > 0
                && bufferConfig.mBandwidthFractionUse <=1) {
            maxAvailableBwUse = (long)Math.ceil(maxAvailableBwUse/bufferConfig.mBandwidthFractionUse);
        }
        log.i("capping bandwidth at "+maxAvailableBwUse);
        // A single meter is shared by the video, audio and text data sources, so all their
        // transfers feed one estimate, and the player is its event listener.
        CappedBandwidthMeter cappedBandwidthMeter = new CappedBandwidthMeter(maxAvailableBwUse,mclbkHandlerToSetForEvents,
                exoAmznPlayerImpl, bufferConfig.mMaxSamplesForBandwidthMeter);

        // Check drm support if necessary.
        boolean filterHdContent = false;
        StreamingDrmSessionManager drmSessionManager = null;
        boolean hasContentCrypto = false;
        // Sets of unknown type are skipped. The bitwise OR marks the stream as protected if any
        // typed set declares content protection, and an empty list leaves it unprotected.
        for (int i = 0; i < period.adaptationSets.size(); i++) {
            AdaptationSet adaptationSet = period.adaptationSets.get(i);
            if (adaptationSet.type != AdaptationSet.TYPE_UNKNOWN) {
                hasContentCrypto = hasContentCrypto | adaptationSet.hasContentProtection();
                log.i("Content protection for adaptationSet type= "+adaptationSet.type);


            }
        }
        if (hasContentCrypto) {
            // Below API 18, which brings MediaDrm, protected content is rejected before any renderer
            // is built.
            if (Util.SDK_INT < 18) {
                callback.onRenderersError(
                        new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
                return;
            } else {

                try {
                    // Sessions run on the playback looper, while key events reach the player
                    // through the event handler.
                    drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(
                            exoAmznPlayerImpl.getPlaybackLooper(), drmCallback, null,mclbkHandlerToSetForEvents, exoAmznPlayerImpl);
                    // Filter HD content unless the device runs Widevine level 1.
                    filterHdContent = getWidevineSecurityLevel(drmSessionManager)
                            != 1;
                    log.i("filter hd content based on widevine level check = "+filterHdContent);
                } catch (UnsupportedDrmException e) {
                    callback.onRenderersError(e);
                    return;
                } catch (Exception e) {
                    // Any other failure while creating the session manager is reported as an
                    // instantiation error, and no renderers are built.
                    callback.onRenderersError(new UnsupportedDrmException(
                            UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e));
                    return;
                }
            }
        }

        // Build the video renderer.
        DataSource videoDataSource = new DefaultUriDataSource(context, cappedBandwidthMeter, userAgent);
        // Only video adapts: the adaptive evaluator reads the capped meter and the configured
        // switch thresholds to pick representations.
        ChunkSource videoChunkSource = new DashChunkSource(manifestFetcher,
                DefaultDashTrackSelector.newVideoInstance(context, true, filterHdContent),
                videoDataSource, new FormatEvaluator.AdaptiveEvaluator(cappedBandwidthMeter,
                        bufferConfig.mAssumedMaxInitialBitrate,
                        bufferConfig.mMinBufferToSwitchUpMs,
                        bufferConfig.mMaxBufferToSwitchDownMs,
                bufferConfig.mMinDurationToRetainPostDiscardMs,
                bufferConfig.mBandwidthFractionUse), bufferConfig.mLiveEdgeLatencyMs,
                elapsedRealtimeOffset,mclbkHandlerToSetForEvents, exoAmznPlayerImpl,TrackType.Video.ordinal());
        // Each track's buffer limit is its segment count times the segment size. Example: 200
        // segments of 65,536 bytes allow 13,107,200 bytes of video.
        ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl,
                bufferConfig.mNumVideoBufferSegments * bufferConfig.mBufferSegmentSzBytes, mclbkHandlerToSetForEvents,
                exoAmznPlayerImpl, TrackType.Video.ordinal(),
                bufferConfig.mMinLoadableRetryCount);

        // The argument 5000 is the allowed joining time in milliseconds. The boolean lets clear
        // samples play before keys arrive on every device except Fire TV first-generation models.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                videoSampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000, drmSessionManager, !AmazonQuirks.isFireTVGen1Family(),
                mclbkHandlerToSetForEvents, exoAmznPlayerImpl, exoAmznPlayerImpl.mMaxDroppedFrameCountToNotify);

        // Build the audio renderer.
        DataSource audioDataSource = new DefaultUriDataSource(context, cappedBandwidthMeter, userAgent);
        // Audio uses a fixed evaluator, so it never switches format on bandwidth, but its
        // transfers still feed the shared meter.
        ChunkSource audioChunkSource = new DashChunkSource(manifestFetcher,
                DefaultDashTrackSelector.newAudioInstance(), audioDataSource, new FormatEvaluator.FixedEvaluator(),
                bufferConfig.mLiveEdgeLatencyMs, elapsedRealtimeOffset,
                mclbkHandlerToSetForEvents, exoAmznPlayerImpl,TrackType.Audio.ordinal());
        ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl,
                bufferConfig.mNumAudioBufferSegments * bufferConfig.mBufferSegmentSzBytes, mclbkHandlerToSetForEvents,
                exoAmznPlayerImpl, TrackType.Audio.ordinal(),
                bufferConfig.mMinLoadableRetryCount);

        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
                audioSampleSource, MediaCodecSelector.DEFAULT, drmSessionManager,
                !AmazonQuirks.isFireTVGen1Family(),mclbkHandlerToSetForEvents , exoAmznPlayerImpl, AudioCapabilities.getCapabilities(context),
                AudioManager.STREAM_MUSIC);

        // Build the text renderer.
        DataSource textDataSource = new DefaultUriDataSource(context, cappedBandwidthMeter, userAgent);
        ChunkSource textChunkSource = new DashChunkSource(manifestFetcher,
                DefaultDashTrackSelector.newTextInstance(), textDataSource,
                new FormatEvaluator.FixedEvaluator(),
                bufferConfig.mLiveEdgeLatencyMs, elapsedRealtimeOffset,
                mclbkHandlerToSetForEvents, exoAmznPlayerImpl,TrackType.Subtitle.ordinal());
        // The manifest's text track gets its own sample source, with a budget sized by the text
        // segment count.
        ChunkSampleSource textSampleSource = new ChunkSampleSource(textChunkSource, loadControl,
                bufferConfig.mNumTextBufferSegments * bufferConfig.mBufferSegmentSzBytes, mclbkHandlerToSetForEvents,
                exoAmznPlayerImpl, TrackType.Subtitle.ordinal(),
                bufferConfig.mMinLoadableRetryCount);
        // The text renderer reads the usable out-of-band sources plus the manifest's text source.
        List<SampleSource> textSources = TextSourcesHelper.usableOutBandTextSampleSources(context,cappedBandwidthMeter,
                userAgent,this.mOobtextSources);
        // The manifest text source goes after the out-of-band ones, so its index in the renderer's
        // source array follows theirs.
        textSources.add(textSampleSource);
        // Text events are delivered on the app-callback handler's looper rather than the event
        // handler used by the other renderers.
        TextTrackRenderer textRenderer =  new TextTrackRenderer(
                textSources.toArray(new SampleSource[textSources.size()]), exoAmznPlayerImpl,
                exoAmznPlayerImpl.mMachineToAppClbkHandler.getLooper());

        // Invoke the callback.
        TrackRenderer[] renderers = new TrackRenderer[Constants.MAX_TRACK_TYPES];
        // Slots are indexed by TrackType ordinal, and any track type not set here stays null in
        // the array.
        renderers[TrackType.Video.ordinal()] = videoRenderer;
        renderers[TrackType.Audio.ordinal()] = audioRenderer;
        renderers[TrackType.Subtitle.ordinal()] = textRenderer;
        // The meter is handed over so the player can read the estimate and change the cap later
        // through setMaxBitrateCap.
        callback.onRenderers(renderers, cappedBandwidthMeter);
    }

    /**
     * "L1" maps to 1, "L3" maps to 3, and any other property value maps to -1.
     */
    private static int getWidevineSecurityLevel(StreamingDrmSessionManager sessionManager) {
        String securityLevelProperty = sessionManager.getPropertyString("securityLevel");
        return securityLevelProperty.equals("L1") ? 1
                : securityLevelProperty.equals("L3") ? 3
                : -1;
    }


}
