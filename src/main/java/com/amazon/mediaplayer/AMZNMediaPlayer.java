/*
 * Declares the contract an app uses to drive the player: state, error, info and content-type
 * enums, an out-of-band caption descriptor, listener interfaces, and the control and query
 * methods. Control runs as a sequence of calls, each confirmed by a state report: open then
 * OPENED, prepare then READY, play then PLAYING, pause then READY again, close then IDLE, and
 * release last. Listeners are registered before open so that no report is missed.
 */
package com.amazon.mediaplayer;

import android.os.Bundle;
import android.view.Surface;
import android.view.ViewGroup;

import com.amazon.mediaplayer.playback.config.BaseContentPlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.BaseContentPlaybackBufferConfig.PlaybackContentBufferConfigType;
import com.amazon.mediaplayer.playback.text.Cue;
import com.amazon.mediaplayer.tracks.MediaFormat;
import com.amazon.mediaplayer.tracks.TrackType;

import java.util.List;

/**
 * The media player an app gets from {@link AMZNMediaPlayerFactory}. Calls return quickly; state
 * changes, info and errors reach the listeners on the main looper.
 */
public interface AMZNMediaPlayer {

    /**
     * Player state as reported to the app.
     */
    enum PlayerState {
        /**
         * In the ExoPlayer machine, a seek made while buffering reports SEEKING and then BUFFERING
         * without a change of machine state, so getPlayerState can return SEEKING while the
         * machine is still buffering.
         */
        IDLE, OPENING, OPENED, PREPARING, READY, PLAYING, SEEKING, BUFFERING, ENDED, CLOSING, ERROR
    }

    enum ErrorType {
        SourceOpenError, PlayerError, IOError, DrmSessionManagerError, DecoderInitializationError,
        CryptoError, AudioTrackInitialization, AudioTrackWriteError
    }

    enum InfoType {
        LoadStarted, LoadCompleted, LoadCanceled, StreamFormatChanged, BandwidthSample,
        VideoFramesDropped, VideoResolutionChanged
    }

    /**
     * Container of the content. ContentTypeUnknown has the player sniff it from the first bytes.
     */
    enum ContentMimeType {
        /**
         * A sniff never yields ContentTypeUnknown: unrecognised bytes come back as an error, and
         * that error ends the open through the renderer-error path rather than producing a type.
         */
        ContentTypeUnknown, ContentHls, ContentDash, ContentSmoothStreaming, ContentMP4, ContentM4A,
        ContentMP3, ContentTS, ContentAAC, ContentFLV, ContentWEBM
    }

    enum AdaptiveSwitchMode {
        MODE_SPLICE, MODE_ABRUPT
    }

    enum LoadTrigger {
        TriggerUnspecified, TriggerInitial, TriggerManual, TriggerAdaptive
    }

    enum LoadType {
        TypeUnspecified, TypeMedia, TypeMediaInitialization, TypeDRM, TypeManifest
    }

    enum RendererTrackMetric {
        SkippedOutputBufferCount, CodecReleaseCount, CodecInitCount, DroppedOutputBufferCount,
        OutputBuffersChangedCount, OutputFormatChangedCount, RenderedOutputBufferCount
    }

    /**
     * A caption file given beside the content, by URL and text type.
     */
    class OutOfBandTextSource {
        public enum TextMimeType {
            TextWTT, TextTx3g, TextSubrip, TextTTML
        }

        public final String mOObcaptionsUrl;
        public final TextMimeType mTextSourceMime;

        /**
         * Both fields are final, so a caption source cannot be changed after it is built.
         */
        public OutOfBandTextSource(String url, TextMimeType textMime) {
            mOObcaptionsUrl = url;
            mTextSourceMime = textMime;
        }
    }

    interface OnStateChangeListener {
        void onStateChanged(PlayerState from, PlayerState to);
    }

    interface OnInfoListener {
        void onInfo(InfoType type, Bundle params);
    }

    interface OnErrorListener {
        void onError(ErrorType type, Throwable exception, Bundle params);
    }

    interface OnCuesListener {
        void onCues(List<Cue> cues);
    }

    void setUserAgent(String userAgent);

    void setContentBufferConfig(PlaybackContentBufferConfigType configType, BaseContentPlaybackBufferConfig config);

    /**
     * The sample passes null for laUrl and waits for OPENED before calling prepare.
     */
    void open(String url, ContentMimeType mimeType, String laUrl);

    void open(String url, ContentMimeType mimeType, String laUrl, OutOfBandTextSource[] outOfBandTextSources);

    void setStartingBitrate(int startingMaxBitRate);

    void prepare();

    boolean setSurface(Surface surface, boolean blockingCall);

    /**
     * Shows subtitles in a view added to the given group; cues then go there instead of to the cues
     * listeners. Call on the UI thread.
     */
    void setSubtitleViewParent(ViewGroup parent);

    void play();

    void pause();

    /**
     * When the target equals the current position, the underlying player seek is skipped, but
     * listeners still get the SEEKING and BUFFERING reports.
     */
    void seekTo(long positionMs);

    void close();

    /**
     * In the initial state, release removes the machine as listener, releases the player, resets
     * the starting bit rate to 0 and quits; while sources are closing, it is deferred until after
     * the close finishes.
     */
    void release();

    long getCurrentPosition();

    PlayerState getPlayerState();

    int getCurrentVideoWidth();

    int getCurrentVideoHeight();

    long getDuration();

    void setVolume(float gain);

    int getRendererTrackMetric(TrackType trackType, RendererTrackMetric metric);

    void setHlsAdaptiveSwitchMode(AdaptiveSwitchMode mode);

    MediaFormat getTrackFormat(TrackType trackType, int trackIndex);

    int getSelectedTrack(TrackType trackType);

    /**
     * Each report carries both the previous state and the new one.
     */
    void addStateChangeListener(OnStateChangeListener stateListener);

    void removeStateChangeListener(OnStateChangeListener stateListener);

    void addErrorListener(OnErrorListener errorListener);

    void removeErrorListener(OnErrorListener errorListener);

    void addInfoListener(OnInfoListener infoListener);

    void removeInfoListener(OnInfoListener infoListener);

    void addCuesListener(OnCuesListener cuesListener);

    void removeCuesListener(OnCuesListener cuesListener);
}
