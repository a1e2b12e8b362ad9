// Stand-in for ExoPlayer 1.x: the audio renderer; holds the volume it is sent.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_VOLUME = 1;

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    private Float volume;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        DrmSessionManager drmSessionManager,
                                        boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                        EventListener eventListener,
                                        AudioCapabilities audioCapabilities, int streamType) {
        // Only the source is kept; the codec selector, DRM manager, listener and capabilities are
        // ignored, so nothing is decoded or played.
        super(source);
    }

    @Override
    public void handleMessage(int what, Object object) throws ExoPlaybackException {
        if (what == MSG_SET_VOLUME) {
            volume = (Float) object;
        }
    }
}
