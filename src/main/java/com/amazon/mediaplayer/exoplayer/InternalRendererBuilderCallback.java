/*
 * Forwards renderer build results to the machine until cancelled; after cancel, both success and
 * failure are dropped, so a stale build cannot reach the machine.
 */
package com.amazon.mediaplayer.exoplayer;

import com.google.android.exoplayer.TrackRenderer;

class InternalRendererBuilderCallback implements RendererBuilderCallback {
    /**
     * Starts false; set once by cancel and never reset.
     */
    private boolean mCanceled;
    final ExoPlayerStateMachineImpl machine;

    InternalRendererBuilderCallback(ExoPlayerStateMachineImpl stateMachine) {
        this.machine = stateMachine;
    }

    public void cancel() {
        this.mCanceled = true;
    }

    public void onRenderers(TrackRenderer[] renderers, CappedBandwidthMeter bandwidthMeter) {
        if (!this.mCanceled) {
            machine.onRenderers(renderers, bandwidthMeter);
        }
    }

    public void onRenderersError(Exception exception) {
        if (!this.mCanceled) {
            machine.onRenderersError(exception);
        }
    }
}
