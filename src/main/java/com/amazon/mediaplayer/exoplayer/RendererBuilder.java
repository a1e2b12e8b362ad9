package com.amazon.mediaplayer.exoplayer;

/**
 * Builds the renderers for one content type and hands them, or an error, to the callback.
 */
public interface RendererBuilder {
    void buildRenderers(ExoPlayerStateMachineImpl player, RendererBuilderCallback callback);
}
