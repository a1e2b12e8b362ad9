package com.amazon.mediaplayer.exoplayer;

import com.google.android.exoplayer.TrackRenderer;

/**
 * A callback to be notified when a {@link RendererBuilder} has
 * constructed the necessary components for playback.
 */
public interface RendererBuilderCallback {
  /**
   * Invoked if a {@link RendererBuilder} encounters an error.
   *
   * @param e Describes the error.
   */
  void onRenderersError(Exception e);

  /**
   * Invoked with the results from a {@link RendererBuilder}.
   *
   * @param renderers Renderers indexed by {@link com.amazon.mediaplayer.tracks.TrackType} ordinals. An
   *     individual element may be null if there do not exist tracks of the corresponding type.
   * @param bandwidthMeter Provides an estimate of the currently available bandwidth. May
   *     be null.
   */
  void onRenderers(TrackRenderer[] renderers,
      CappedBandwidthMeter bandwidthMeter);
}
