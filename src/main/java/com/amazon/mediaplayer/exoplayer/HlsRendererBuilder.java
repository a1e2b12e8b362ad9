/*
 * Builds the ExoPlayer renderers for an HLS stream in two steps. buildRenderers stores the player
 * and callback, then starts a single playlist load on the player's event looper, and the fetcher
 * answers with onSingleManifest or onSingleManifestError. onSingleManifest wires one capped
 * bandwidth meter, one load control and one timestamp adjuster provider into a single
 * HlsSampleSource that feeds the video, audio and closed-caption renderers. It also builds a text
 * renderer that combines out-of-band sources with any playlist subtitles. The finished array,
 * indexed by TrackType ordinals, goes to the callback with no bandwidth meter, and buildRenderers
 * must run before either manifest callback because both read the fields it sets.
 */
package com.amazon.mediaplayer.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Handler;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.playback.config.BaseExoContentPlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoAdaptivePlaybackBufferConfig;
import com.amazon.mediaplayer.tracks.TrackType;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.text.eia608.Eia608TrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Logger;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.ManifestFetcher.ManifestCallback;

import java.io.IOException;
import java.util.List;

/**
 * A {@link RendererBuilder} for HLS.
 */
public class HlsRendererBuilder implements RendererBuilder, ManifestCallback<HlsPlaylist> {

  private static final String TAG = HlsRendererBuilder.class.getSimpleName();
  private final Logger log = new Logger(Logger.Module.Player, TAG);

  private final Context context;
  private final String userAgent;
  private final String url;
  private final ExoAdaptivePlaybackBufferConfig bufferConfig;
  /**
   * Derived once in the constructor from the switch mode and handed to every HlsChunkSource built
   * in onSingleManifest.
   */
  private final int hlsAdaptiveModeSwitchType;
  private final int startingBitrate;
  private final AMZNMediaPlayer.OutOfBandTextSource[] mOobtextSources;

  /**
   * Set by buildRenderers and read only when the playlist load answers; it is null before
   * buildRenderers runs.
   */
  private ExoPlayerStateMachineImpl amznPlayer;
  private RendererBuilderCallback callback;

  public HlsRendererBuilder(Context context, String userAgent, String url,
                            int startingBitrate, AMZNMediaPlayer.AdaptiveSwitchMode adaptiveSwitchModeType,
                            BaseExoContentPlaybackBufferConfig bufferConfig,
                            AMZNMediaPlayer.OutOfBandTextSource[] oobtextSources) {
    this.context = context;
    this.userAgent = userAgent;
    this.url = url;
    this.mOobtextSources = oobtextSources;
    this.startingBitrate = startingBitrate;

    // A null config falls back to defaults. A config of any other subclass is also replaced, with
    // a warning, because onSingleManifest reads fields of ExoAdaptivePlaybackBufferConfig.
    if (bufferConfig == null) {
      this.bufferConfig = new ExoAdaptivePlaybackBufferConfig();// default config
    } else if (bufferConfig instanceof ExoAdaptivePlaybackBufferConfig) {
      this.bufferConfig = (ExoAdaptivePlaybackBufferConfig) bufferConfig;
    } else {
      log.w("Exo HLS renderer did not get ExoAdaptivePlaybackBufferConfig type! Using" +
              "default ExoAdaptivePlaybackBufferConfig.");
      this.bufferConfig = new ExoAdaptivePlaybackBufferConfig();
    }

    log.i("Opening hls, startingBitRate= " + startingBitrate
            + ", adaptive switch mode type= " + adaptiveSwitchModeType
            + " Buffer Config= " + this.bufferConfig);
    // Adaptive switch mode values passed on to HlsChunkSource.
    switch (adaptiveSwitchModeType) {
      // MODE_SPLICE maps to 1, MODE_ABRUPT to 3 and every other mode to 0, so the final field is
      // assigned on every branch.
      case MODE_SPLICE:
        this.hlsAdaptiveModeSwitchType = 1;
        break;
      case MODE_ABRUPT:
        this.hlsAdaptiveModeSwitchType = 3;
        break;
      default:
        this.hlsAdaptiveModeSwitchType = 0;
    }
  }

  @Override
  public void buildRenderers(ExoPlayerStateMachineImpl exoPlayer,
                             RendererBuilderCallback rendererBuilderCallback) {
    this.amznPlayer = exoPlayer;
    this.callback = rendererBuilderCallback;

    HlsPlaylistParser parser = new HlsPlaylistParser();
    // The playlist is read through a data source with no meter, since the capped meter is only
    // created once the playlist arrives, so this download is not counted by it.
    ManifestFetcher<HlsPlaylist> playlistFetcher = new ManifestFetcher<HlsPlaylist>(url,
            new DefaultUriDataSource(context, userAgent), parser);
    // Load on the player's event queue.
    playlistFetcher.singleLoad(amznPlayer.getHandlerForEvent().getLooper(), this);
  }

  @Override
  public void onSingleManifestError(IOException e) {
    // A load failure reaches the callback unchanged, and no renderers are built.
    callback.onRenderersError(e);
  }

  @Override
  public void onSingleManifest(HlsPlaylist manifest) {
    // The sources and the video and audio renderers report to this event handler, while the text
    // and caption renderers below run on the app callback handler's looper.
    Handler mainHandler = amznPlayer.getHandlerForEvent();// use the event handler.

    DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(
            bufferConfig.mBufferSegmentSzBytes, bufferConfig.mNumBufferSegmentPreAllocate));

    // Raise the cap so that 80% of it matches the configured maximum bitrate.
    long maxBandwidthCapped = bufferConfig.mMaxBitrateCap;
    // Example: a cap of 4,000,000 becomes ceil(4,000,000 / 0.8) = 5,000,000. A cap of zero or less
    // is passed to the meter unchanged.
    if (maxBandwidthCapped > 0) {
      maxBandwidthCapped = (long) Math.ceil(maxBandwidthCapped / 0.8f);
    }
    log.i("capping bandwidth at " + maxBandwidthCapped);
    CappedBandwidthMeter cappedBandwidthMeter = new CappedBandwidthMeter(maxBandwidthCapped,
            mainHandler, amznPlayer,
            bufferConfig.mMaxSamplesForBandwidthMeter);

    // Segment downloads go through the capped meter, which is the same meter the chunk source
    // receives.
    DefaultUriDataSource dataSource = new DefaultUriDataSource(context, cappedBandwidthMeter, userAgent);
    // Shared with the subtitle chunk source built below.
    PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();

    // Build the video renderer.
    HlsChunkSource chunkSource = new HlsChunkSource(true /* isMaster */, dataSource, url, manifest,
            DefaultHlsTrackSelector.newDefaultInstance(context), cappedBandwidthMeter,
            timestampAdjusterProvider, hlsAdaptiveModeSwitchType, bufferConfig.mMinBufferToSwitchUpMs,
            bufferConfig.mMaxBufferToSwitchDownMs, startingBitrate);
    // This one sample source serves the video, audio and closed-caption renderers. Its buffer is
    // the segment count times the segment size, for example 256 × 65,536 = 16,777,216 bytes, and
    // it is tagged with the Video ordinal.
    HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, loadControl,
            bufferConfig.mNumBufferSegments * bufferConfig.mBufferSegmentSzBytes, mainHandler,
                        amznPlayer, TrackType.Video.ordinal(), bufferConfig.mMinLoadableRetryCount);

    // Video is scaled to fit, and it reads the same sample source as the audio renderer.
    MediaCodecVideoTrackRenderer videoRenderer =
            new MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,5000, mainHandler, amznPlayer,
                    amznPlayer.mMaxDroppedFrameCountToNotify);

    // Build the audio renderer.
    MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
            MediaCodecSelector.DEFAULT, null, true, mainHandler, amznPlayer,
            AudioCapabilities.getCapabilities(context),
            AudioManager.STREAM_MUSIC);

    // Slots are indexed by TrackType ordinals, so MAX_TRACK_TYPES must exceed every ordinal used
    // here, and any slot left unfilled stays null.
    TrackRenderer[] renderers = new TrackRenderer[Constants.MAX_TRACK_TYPES];
    renderers[TrackType.Video.ordinal()] = videoRenderer;
    renderers[TrackType.Audio.ordinal()] = audioRenderer;

    // Check OOB-Text sources. If both HLS and OOB text sources are present, we would combine
    // them in a single TextTrack renderer below.
    List<SampleSource> textSources =
                     TextSourcesHelper.usableOutBandTextSampleSources(context,
                                                                      cappedBandwidthMeter, userAgent,
                                                                      mOobtextSources);
    // A playlist subtitle source is added only for a master playlist that lists subtitles.
    // Otherwise the slot is cleared, but out-of-band sources can still fill it below.
    if (!(manifest instanceof HlsMasterPlaylist) ||
                ((HlsMasterPlaylist) manifest).subtitles.isEmpty()) {
      renderers[TrackType.Subtitle.ordinal()] = null;
    } else {
      // Reuse the load control and timestamp adjuster of the main source.
      DefaultUriDataSource textDataSource = new DefaultUriDataSource(context, cappedBandwidthMeter, userAgent);
      // This chunk source is non-master, selects VTT tracks, and shares the capped meter and the
      // timestamp provider with the main source.
      HlsChunkSource textChunkSource = new HlsChunkSource(false /* isMaster */, textDataSource, url,
              manifest, DefaultHlsTrackSelector.newVttInstance(), cappedBandwidthMeter,
              timestampAdjusterProvider, hlsAdaptiveModeSwitchType);
      // It goes after the out-of-band sources and gets its own buffer of mNumTextBufferSegments
      // segments.
      textSources.add(new HlsSampleSource(textChunkSource, loadControl,
              bufferConfig.mNumTextBufferSegments * bufferConfig.mBufferSegmentSzBytes, mainHandler,
                      amznPlayer, TrackType.Subtitle.ordinal(), bufferConfig.mMinLoadableRetryCount));
    }
    // A text renderer is made only when at least one source exists, whether out-of-band or from
    // the playlist. With none, the subtitle slot stays null.
    if (textSources.size() > 0) {
      renderers[TrackType.Subtitle.ordinal()] = new TextTrackRenderer(
              textSources.toArray(new SampleSource[textSources.size()]),
              amznPlayer, amznPlayer.mMachineToAppClbkHandler.getLooper());
    }

    //Add ClosedCaption renderer
    Eia608TrackRenderer closedCaptionRenderer =
            new Eia608TrackRenderer(sampleSource, amznPlayer, amznPlayer.mMachineToAppClbkHandler.getLooper());
    // The closed-caption renderer reads the main sample source and is set whether or not the
    // stream carries captions.
    renderers[TrackType.ClosedCaption.ordinal()] = closedCaptionRenderer;
    // The meter argument is null, which the callback contract allows.
    callback.onRenderers(renderers, null);
  }
}
