/*
 * Builds video and audio renderers for a plain URL from a single platform-extractor sample source,
 * with no DRM, no adaptive streaming and no bandwidth meter. Both renderers share that source and
 * report events to the player through its event handler. The callback receives a track array with
 * no subtitle renderer and a null meter.
 */
package com.amazon.mediaplayer.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.amazon.mediaplayer.tracks.TrackType;
import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;

@Deprecated
public class DefaultRendererBuilder implements RendererBuilder {
  private final Context context;
  private final String url;


    public DefaultRendererBuilder(Context context, String userAgent, String url) {
          this.context = context;
          this.url = url;
    }

    /**
     * Runs synchronously and calls onRenderers before returning; it never calls onRenderersError.
     */
    @Override public void buildRenderers(ExoPlayerStateMachineImpl player,
                                         RendererBuilderCallback callback) {

        Log.w("DefaultRendererBuilder", "Making default renderer builder!");

        Handler mainHandler = player.getHandlerForEvent();

        // Build the video and audio renderers.
      FrameworkSampleSource sampleSource = new FrameworkSampleSource(context, Uri.parse(url),
              null);
        // There is no DRM session manager, so the clear-sample flag set to true has no keys to
        // wait for.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000, null, true, mainHandler, player, player.mMaxDroppedFrameCountToNotify);

        // This reads from the same sample source as the video renderer, so both draw on one
        // extractor.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, mainHandler, player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

        // Invoke the callback.
        TrackRenderer[] renderers = new TrackRenderer[Constants.MAX_TRACK_TYPES];
        // Only the video and audio slots are filled, so the subtitle slot stays null.
        renderers[TrackType.Video.ordinal()] = videoRenderer;
        renderers[TrackType.Audio.ordinal()] = audioRenderer;
        // A null meter is passed because this path does not measure bandwidth.
        callback.onRenderers(renderers, null);

    }

}
