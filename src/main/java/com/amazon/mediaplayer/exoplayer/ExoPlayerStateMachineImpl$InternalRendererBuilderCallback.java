package com.amazon.mediaplayer.exoplayer;

import com.google.android.exoplayer.TrackRenderer;

/**
 * Forwards renderer build results to the machine until cancel() is called. After that, both the
 * renderers and any error are dropped without a log line.
 */
class ExoPlayerStateMachineImpl$InternalRendererBuilderCallback implements RendererBuilderCallback {
    private boolean mCanceled;
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;

    ExoPlayerStateMachineImpl$InternalRendererBuilderCallback(ExoPlayerStateMachineImpl stateMachine) {
        this.this$0 = stateMachine;
    }

    public void cancel() {
        this.mCanceled = true;
    }

    public void onRenderers(TrackRenderer[] renderers, CappedBandwidthMeter bandwidthMeter) {
        if (!this.mCanceled) {
            this.this$0.onRenderers(renderers, bandwidthMeter);
        }
    }

    public void onRenderersError(Exception exception) {
        if (!this.mCanceled) {
            this.this$0.onRenderersError(exception);
        }
    }
}
