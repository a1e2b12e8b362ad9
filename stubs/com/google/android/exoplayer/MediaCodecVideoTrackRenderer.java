// Stand-in for ExoPlayer 1.x: the video renderer; holds the surface it is sent.
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);
    }

    private Surface surface;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source,
                                        MediaCodecSelector mediaCodecSelector, int videoScalingMode,
                                        long allowedJoiningTimeMs, DrmSessionManager drmSessionManager,
                                        boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                        EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
    }

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source,
                                        MediaCodecSelector mediaCodecSelector, int videoScalingMode,
                                        long allowedJoiningTimeMs, Handler eventHandler,
                                        EventListener eventListener, int maxDroppedFrameCountToNotify) {
        this(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs, null, true,
                eventHandler, eventListener, maxDroppedFrameCountToNotify);
    }

    @Override
    public void handleMessage(int what, Object object) throws ExoPlaybackException {
        if (what == MSG_SET_SURFACE) {
            // The surface is only stored; no frames are drawn to it, unlike the library, which
            // renders decoded video onto it.
            surface = (Surface) object;
        }
    }
}
