/*
 * Implements the AMZNMediaPlayer interface as a hierarchical state machine built around one
 * ExoPlayer instance, whose state objects are wired into a tree in the constructor. Public API
 * calls mostly post messages to the state machine thread and return at once, while ExoPlayer,
 * renderer, chunk, DRM and bandwidth callbacks either post their own messages or turn into info
 * and error notifications. Opening a source picks a renderer builder from the MIME type, sniffing
 * the content first when the type is unknown; the builder's result comes back through onRenderers
 * or onRenderersError, which publish it and post an event. Fields read by several threads
 * (renderers, bandwidth meter, MIME type, video size, listener sets) are guarded by
 * mReadWriteInfoLock, which also serves as the monitor that blocking setSurface waits on. State,
 * info and error notifications are posted to a main-looper handler, so they reach the app on its
 * UI thread.
 */
package com.amazon.mediaplayer.exoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.MimeSniffer.MimeSniffRunnable;
import com.amazon.mediaplayer.StateMachineUtil.State;
import com.amazon.mediaplayer.StateMachineUtil.StateMachine;
import com.amazon.mediaplayer.Util;
import com.amazon.mediaplayer.playback.config.BaseContentPlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.BaseContentPlaybackBufferConfig.PlaybackContentBufferConfigType;
import com.amazon.mediaplayer.playback.config.BaseExoContentPlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoAdaptivePlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoExtendedAdaptivePlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoNonAdaptivePlaybackBufferConfig;
import com.amazon.mediaplayer.playback.config.ExoPlayerSetupConfig;
import com.amazon.mediaplayer.tracks.MediaFormat;
import com.amazon.mediaplayer.tracks.TrackType;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.extractor.flv.FlvExtractor;
import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer.extractor.ts.PtsTimestampAdjuster;
import com.google.android.exoplayer.extractor.ts.TsExtractor;
import com.google.android.exoplayer.extractor.webm.WebmExtractor;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.Loader;
import com.google.android.exoplayer.util.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This is the Exoplayer State Machine implementation. All States are classes of this package extending {@link BaseState}.
 * State transition are managed in {@link StateMachine}.
 */
public final class ExoPlayerStateMachineImpl extends StateMachine implements AMZNMediaPlayer, ExoPlayer.Listener,
        MediaCodecAudioTrackRenderer.EventListener, MediaCodecVideoTrackRenderer.EventListener,
        ChunkSampleSource.EventListener, DashChunkSource.EventListener, StreamingDrmSessionManager.EventListener,
        HlsSampleSource.EventListener, TextRenderer, BandwidthMeter.EventListener {

    // Tag for the state machine
    private static final String STATE_MACHINE_NAME = ExoPlayerStateMachineImpl.class.getSimpleName();

    /**
     * Both flags are static but are overwritten from the logger's levels in every constructor
     * call, so all instances share the values set by the most recently built one; they gate the
     * costlier debug log lines.
     */
    static boolean DBG = false;
    static boolean VDBG = false;

    /**
     * Copied from the setup; the constructor rejects any value of zero or less, so it is positive
     * for the life of the object.
     */
    protected final int mMaxDroppedFrameCountToNotify;

    // application and system codes
    private final Context mApplicationContext;
    /**
     * Bound to the state machine's own looper; its looper is handed to ExoPlayer at creation, it
     * is given to the MIME sniff runnable, and getHandlerForEvent returns it.
     */
    final Handler mExoPlayerToMachineClbkHandler;
    /**
     * Bound to the application's main looper; state, info and error notifications and the deferred
     * subtitle clear are posted here so app code runs on the UI thread.
     */
    final Handler mMachineToAppClbkHandler;

    // exoplayer instance
    ExoPlayer mExoPlayer;

    // logger
    final Logger log;

    // synchronization objects for read/write info from multiple threads
    private final Object mReadWriteInfoLock = new Object();

    // Builder related info
    private RendererBuilder mBuilder;
    /**
     * Both callbacks are kept only so they can be cancelled: the builder callback when a new build
     * starts or the source closes, the sniff callback when the source closes.
     */
    private InternalRendererBuilderCallback mBuilderCallback;
    private CancellableSniffResultCallback mSniffingInProgress;
    // read-write after locks
    private TrackRenderer[] mRenderers;
    /**
     * Set together with mRenderers in onRenderers and cleared in closeAndReleaseSourceIfNeeded;
     * maybeUpdateBandwidthCap does nothing while it is null.
     */
    private CappedBandwidthMeter mBandwidthMeter;
    /**
     * Set only when an open reaches the known-type branch and reset to ContentTypeUnknown on
     * close; maybeUpdateBandwidthCap acts only for DASH and SmoothStreaming.
     */
    private ContentMimeType mMimeType = ContentMimeType.ContentTypeUnknown;

    // buffering information when source is opened through custom config by user
    private ExoNonAdaptivePlaybackBufferConfig mNonAdaptiveBufferConfig;
    /**
     * Each holds a clone made by setContentBufferConfig and stays null until the app sets one; the
     * adaptive one goes to HLS builders, the extended one to DASH and SmoothStreaming, and the
     * non-adaptive one to extractor-based builders, all read at build time.
     */
    private ExoAdaptivePlaybackBufferConfig mAdaptiveBufferConfig;
    private ExoExtendedAdaptivePlaybackBufferConfig mExtenderAdaptiveBufferConfig;

    // Adaptive info
    private Format videoFormat;
    /**
     * Width and height stay -1 until the first onVideoSizeChanged and are written and read under
     * mReadWriteInfoLock.
     */
    int mVideoWidth = -1;
    int mVideoHeight = -1;
    /**
     * Zero by default; setStartingBitrate writes it directly and only the HLS builder receives it,
     * on the next open.
     */
    int mStartingBitRate = 0;

    /**
     * Created together with mSubtitleViewHolder in setSubtitleViewParent and dropped together;
     * while it is set, onCues sends cues to this view instead of to cue listeners.
     */
    private SubtitleLayout mSubtitleView;

    // Player State Info
    String mUserAgent;
    /**
     * Set in onQuitting; afterwards getPlayerState reports IDLE and getCurrentStateMachineState
     * returns mInitialState without asking the machine.
     */
    boolean mIsStateMachineReleased;
    /**
     * While true, renderer build results from onRenderers and onRenderersError are dropped instead
     * of being published.
     */
    boolean mCancelOpen = false;
    /**
     * getTrackFormat returns null while this is false, so maybeUpdateBandwidthCap also gives up
     * with a bad-format warning before preparation.
     */
    boolean mPlayerPrepared = false;

    /**
     * Raw HashSets, so adding the same listener twice keeps a single entry; every access goes
     * through mReadWriteInfoLock and all four are emptied in onQuitting.
     */
    private final HashSet mApplInfoListeners = new HashSet();
    private final HashSet mAppErrorListeners = new HashSet();
    private final HashSet mAppStateChangeListeners = new HashSet();
    private final HashSet mAppCuesListeners = new HashSet();
    /**
     * Both are updated by sendStateUpdateMaybe on every call, even when no callback goes out.
     */
    private PlayerState mPrevState;
    PlayerState mCurrentState;

    /**
     * Wraps mSubtitleView and is the view actually added to the app's parent, so removing it
     * detaches the subtitles.
     */
    private FrameLayout mSubtitleViewHolder;

    // adaptive switch mode for HLS
    private AdaptiveSwitchMode mHlsAdaptiveModeSwitchPref;

    // cache the last exception and error type generated
    Throwable mLastException;
    /**
     * Filled by renderer error callbacks without notifying anyone; onPlayerError keeps this pair
     * when the player error's cause is the same object, otherwise it derives a fresh type.
     */
    ErrorType mLastErrorType;

    // StateMachine internal
    Surface mSurface;

    // build all the handlers used in the state machine
    final InitialState mInitialState;
    /**
     * One instance per state, created once per machine; the parent of each is fixed by the
     * addState calls in the constructor.
     */
    final OpeningSources mOpeningSources;
    final Opened mOpened;
    final ClosingSources mClosingSources;
    final Preparing mPreparing;
    final UnPreparing mUnpreparing;
    final Ready mReady;
    final Seeking mSeeking;
    final Buffering mBuffering;
    final Playing mPlaying;
    final Ended mEnded;
    final Error mError;

    /**
     * Arguments are checked before anything else is built, so a rejected setup throws before the
     * state machine thread has started.
     */
    public ExoPlayerStateMachineImpl(Context context, ExoPlayerSetupConfig setup) {
        super(STATE_MACHINE_NAME);
        int minBufferMs = setup.mMinBufferMs;
        int minRebufferMs = setup.mMinRebufferMs;
        int maxDroppedFrameCount = setup.mMaxDroppedFrameCountToNotify;
        // For example minBufferMs = 0 or maxDroppedFrameCount = -1 throws
        // IllegalArgumentException, as does a null context.
        if (minBufferMs <= 0 || minRebufferMs <= 0 ||
                context == null || maxDroppedFrameCount <= 0) {
            throw new IllegalArgumentException(
                    "Context cannot be null and Buffering params must be positive integers");
        }
        mApplicationContext = context;
        mMaxDroppedFrameCountToNotify = maxDroppedFrameCount;

        // no custom buffer config until the app sets one
        mExtenderAdaptiveBufferConfig = null;
        mAdaptiveBufferConfig = null;
        mNonAdaptiveBufferConfig = null;

        // Initialize objects which doesn't depend on
        // internal states. Other objects are properly
        // initialized on open
        log = new Logger(Logger.Module.Player, STATE_MACHINE_NAME);
        // Static flags take the current logger levels so later debug blocks can be skipped
        // cheaply.
        DBG = log.allowDebug();
        VDBG = log.allowVerbose();

        // increase the size of this state machine logger
        setLogRecSize(60);
        // log some stuff right away
        log.i("Instantiating and initializing state machine. setup = " + setup);
        // The default user agent used by every builder unless setUserAgent replaces it through
        // EVENT_SET_UA.
        mUserAgent = Util.getUserAgent(mApplicationContext, "AmznExoPlayerSM");
        // getHandler() belongs to the state machine built by super(), so this handler and the
        // ExoPlayer listener share the machine's looper.
        mExoPlayerToMachineClbkHandler = new Handler(getHandler().getLooper());
        mMachineToAppClbkHandler = new Handler(mApplicationContext.getMainLooper());

        // One renderer slot per track type; later code indexes renderers and selected tracks by
        // TrackType ordinal, so the slot count must cover every TrackType.
        mExoPlayer = ExoPlayer.Factory.newInstance(Constants.MAX_TRACK_TYPES, minBufferMs,
                minRebufferMs, mExoPlayerToMachineClbkHandler.getLooper());
        mExoPlayer.addListener(this);
        // only video and audio tracks are enabled by default
        for (TrackType trackType : TrackType.values()) {
            // TRACK_DISABLED + 1 selects track index 0 for video and audio; every other type, text
            // included, starts disabled.
            if (TrackType.Video == trackType || TrackType.Audio == trackType) {
                mExoPlayer.setSelectedTrack(trackType.ordinal(), ExoPlayer.TRACK_DISABLED + 1); // set it to 0 implictly
            } else {
                mExoPlayer.setSelectedTrack(trackType.ordinal(), ExoPlayer.TRACK_DISABLED); // disabled
            }
        }
        // initial state
        mPrevState = PlayerState.IDLE;
        // Starts at IDLE with no cached error and splice mode for HLS switching.
        mCurrentState = PlayerState.IDLE;
        mLastErrorType = null;
        mLastException = null;
        mHlsAdaptiveModeSwitchPref = AdaptiveSwitchMode.MODE_SPLICE;

        // initialize state machine starting bit rate
        mStartingBitRate = 0;

        // creating states
        mInitialState = new InitialState(this);
        // Every state receives this machine, giving it access to the package-private fields and
        // helpers.
        mOpeningSources = new OpeningSources(this);
        mOpened = new Opened(this);
        mClosingSources = new ClosingSources(this);
        mPreparing = new Preparing(this);
        mUnpreparing = new UnPreparing(this);
        mReady = new Ready(this);
        mSeeking = new Seeking(this);
        mBuffering = new Buffering(this);
        mPlaying = new Playing(this);
        mEnded = new Ended(this);
        mError = new Error(this);

        // Tree: Error, OpeningSources, ClosingSources and Opened hang off InitialState; Preparing,
        // UnPreparing and Ready hang off Opened; Playing, Ended and Seeking hang off Ready;
        // Buffering hangs off Seeking. The initial state is set and start() called only after the
        // whole tree exists, since messages may be handled from that moment on.
        addState(mInitialState);
        addState(mError, mInitialState);
        addState(mOpeningSources, mInitialState);
        addState(mClosingSources, mInitialState);
        addState(mOpened, mInitialState);
        addState(mPreparing, mOpened);
        addState(mUnpreparing, mOpened);
        addState(mReady, mOpened);
        addState(mPlaying, mReady);
        addState(mEnded, mReady);
        addState(mSeeking, mReady);
        addState(mBuffering, mSeeking);

        // Set the initial states. This has to be done after all the state creations
        setInitialState(mInitialState);

        // last part of initialization. Start the state machine
        // to enable asynchronous message processing.
        start();
    }

    /**
     * Used when log records print a message; message ids are shown as their number.
     */
    @Override
    protected String getWhatToString(int what) {
        // Message ids are not mapped to names; the number is shown as is.
        return "unknown_msg_what_id=" + what;
    }

    /**
     * Exact equality against ExoPlayer's position: after seeking to 5000 ms this is true only
     * while the player reports exactly 5000.
     */
    final boolean isCurrentPosition(long positionMs) {
        long currentPosition = mExoPlayer.getCurrentPosition();
        return currentPosition == positionMs;
    }

    /**
     * Chooses the state after a seek from ExoPlayer's state: READY with playWhenReady goes to
     * Playing, READY without it goes to Ready, ENDED goes to Ended, and any other state makes no
     * transition.
     */
    final void transitionToStatePostSeekComplete() {
        int currentState = mExoPlayer.getPlaybackState();

        if (currentState == ExoPlayer.STATE_READY) {
            final boolean playWhenReady = mExoPlayer.getPlayWhenReady();
            if (playWhenReady) {
                transitionTo(mPlaying);
            } else {
                transitionTo(mReady);
            }
        } else if (currentState == ExoPlayer.STATE_ENDED) {
            transitionTo(mEnded);
        }
    }

    /**
     * Runs as the machine shuts down: the released flag is set first so state queries stop
     * reaching the machine, then listeners are dropped so nothing more is delivered.
     */
    @Override
    protected void onQuitting() {
        // before quitting
        log.i("state machine quiting. Last bits of cleanup in process");
        mIsStateMachineReleased = true;
        // Emptying the sets under the lock means a notification loop running concurrently either
        // finishes first or sees an empty set.
        synchronized (mReadWriteInfoLock) {
            mAppStateChangeListeners.clear();
            mApplInfoListeners.clear();
            mAppErrorListeners.clear();
            mAppCuesListeners.clear();
        }

        // Wakes any thread still blocked in a blocking setSurface so it does not wait on a machine
        // that will never push the surface.
        synchronized (mReadWriteInfoLock) {
            log.i("Machine quitting. Notifying.");
            mReadWriteInfoLock.notifyAll();
        }

        // Dumps the last transition records, up to the 60 set by setLogRecSize.
        if (DBG) {
            log.d("dumping last stored state machine transitions on quit");
            StringWriter writer = new StringWriter();
            dump(null, new PrintWriter(writer), null);
            log.d(writer.toString());
        }
    }

    /**
     * After release the machine may no longer hold a current state, so the initial state is
     * returned as a fixed answer; otherwise the cast holds because every added state extends
     * BaseState.
     */
    final BaseState getCurrentStateMachineState() {
        BaseState currentState;
        if (mIsStateMachineReleased) {
            log.w("State machine current state requested after state machine released!");
            currentState = mInitialState;
        } else {
            currentState = (BaseState) getCurrentState();
        }
        return currentState;
    }

    /**
     * Result path of a renderer build: the array is indexed from 0 to MAX_TRACK_TYPES - 1, so it
     * must have at least that many slots.
     */
    final void onRenderers(TrackRenderer[] renderers, CappedBandwidthMeter bandwidthMeter) {

        // internal exposed call used as callback when RendererBuilder created Renderer objects
        log.i("onRenders");
        // An open cancelled meanwhile ignores the result, so its renderers are never published.
        if (mCancelOpen) {
            return;
        }

        // set the dummy renderers, if needed
        for (int i = 0; i < Constants.MAX_TRACK_TYPES; ++i) {
            // Empty slots get a DummyTrackRenderer so every slot handed to ExoPlayer.prepare is
            // non-null; isRendererValidLocked and getRendererTrackMetric treat these dummies as no
            // renderer.
            if (renderers[i] == null) {
                log.i("creating dummy renderer for index= " + i);
                renderers[i] = new DummyTrackRenderer();
            }
        }

        // Published under the lock because API methods on other threads read mRenderers and
        // mBandwidthMeter.
        synchronized (mReadWriteInfoLock) {
            mRenderers = renderers;
            mBandwidthMeter = bandwidthMeter;
        }
        // Processing continues on the state machine thread once this event is handled.
        sendMessage(obtainMessage(BaseEvent.EVENT_ON_OPEN_ONRENDERERS));
    }

    /**
     * Failure path of a renderer build; the exception travels to the machine as the message
     * object.
     */
    final void onRenderersError(Exception e) {
        // internal exposed call used as callback when RendererBuilder created Renderer objects
        log.e("onRenderersError: " + e);
        if (mCancelOpen) {
            return;
        }
        sendMessage(obtainMessage(BaseEvent.EVENT_ON_OPEN_ONRENDERERSERROR, e));
    }

    /**
     * Starts an open in one of two ways: an unknown type is sniffed on a separate thread first, a
     * known type goes straight to building renderers. The previous video format is forgotten
     * either way.
     */
    final void getBuilderAndRequestBuild(OpenRequestContainer openRequestContainer) {
        videoFormat = null;

        final ContentMimeType requestedMimeType = openRequestContainer.mMimeType;

        // The sniff callback keeps the whole open request, so the request can be replayed once the
        // type is known.
        if (requestedMimeType == ContentMimeType.ContentTypeUnknown) {
            // if mime type is unknown, sniff the content type and call ourselves back
            mSniffingInProgress = new CancellableSniffResultCallback(this, openRequestContainer);
            // Uri.parse does not check the URL; a bad address shows up when the sniff runnable
            // tries to read it.
            Uri openUri = Uri.parse(openRequestContainer.mOpenUrl);
            MimeSniffRunnable mimeSniffRunnable =
                    new MimeSniffRunnable(openUri, mSniffingInProgress,
                            mExoPlayerToMachineClbkHandler, mApplicationContext);
            // Sniffing reads the content, so it runs on its own thread and its result goes through
            // mExoPlayerToMachineClbkHandler.
            Thread mimeSniffThread = new Thread(mimeSniffRunnable);
            mimeSniffThread.start();
        } else {
            // mime type is known, create the renderer builder based on that
            mMimeType = requestedMimeType;

            final String openUrl = openRequestContainer.mOpenUrl;
            final String laUrl = openRequestContainer.mLaUrl;
            final AMZNMediaPlayer.OutOfBandTextSource[] outOfBandCaptions
                    = openRequestContainer.mOobtextSources;

            // Each type gets its own builder; DRM license URL callbacks are created only for DASH
            // and SmoothStreaming, and buffer configs are passed as they stand, null included.
            mBuilder = null;
            switch (requestedMimeType) {
                case ContentHls:
                    // The HLS builder is the only one that receives the starting bitrate and the
                    // splice or other switch mode.
                    mBuilder = new HlsRendererBuilder(mApplicationContext, mUserAgent, openUrl,
                            mStartingBitRate, mHlsAdaptiveModeSwitchPref, mAdaptiveBufferConfig, outOfBandCaptions);
                    break;
                case ContentDash:
                    mBuilder = new DashRendererBuilder(mApplicationContext, mUserAgent, openUrl,
                            new WidevineMediaDrmCallback(laUrl), mExtenderAdaptiveBufferConfig, outOfBandCaptions);
                    break;
                case ContentSmoothStreaming:
                    mBuilder = new SmoothStreamingRendererBuilder(mApplicationContext,
                            mUserAgent, openUrl, new PlayReadyMediaDrmCallback(laUrl), mExtenderAdaptiveBufferConfig, outOfBandCaptions);
                    break;
                case ContentMP4:
                case ContentM4A:
                    // MP4 and M4A both pass a plain and a fragmented MP4 extractor, so either
                    // container layout can be read.
                    mBuilder = new ExtractorRendererBuilder(mApplicationContext, mUserAgent, Uri.parse(openUrl),
                            mNonAdaptiveBufferConfig, outOfBandCaptions, new Mp4Extractor(), new FragmentedMp4Extractor());
                    break;
                case ContentMP3:
                    mBuilder = new ExtractorRendererBuilder(mApplicationContext, mUserAgent, Uri.parse(openUrl),
                            mNonAdaptiveBufferConfig, outOfBandCaptions, new Mp3Extractor());
                    break;
                case ContentTS:
                    // TS streams also get an ADTS extractor; the timestamp adjuster is created
                    // with 0 for this source.
                    mBuilder = new ExtractorRendererBuilder(mApplicationContext, mUserAgent, Uri.parse(openUrl),
                            mNonAdaptiveBufferConfig, outOfBandCaptions, new TsExtractor(new PtsTimestampAdjuster(0)), new AdtsExtractor());
                    break;
                case ContentAAC:
                    mBuilder = new ExtractorRendererBuilder(mApplicationContext, mUserAgent, Uri.parse(openUrl),
                            mNonAdaptiveBufferConfig, outOfBandCaptions, new AdtsExtractor());
                    break;
                case ContentFLV:
                    mBuilder = new ExtractorRendererBuilder(mApplicationContext, mUserAgent, Uri.parse(openUrl),
                            mNonAdaptiveBufferConfig, outOfBandCaptions, new FlvExtractor());
                    break;
                case ContentWEBM:
                    mBuilder = new ExtractorRendererBuilder(mApplicationContext, mUserAgent, Uri.parse(openUrl),
                            mNonAdaptiveBufferConfig, outOfBandCaptions, new WebmExtractor());
                    break;
                default:
                    // Any other type falls back to a builder that gets only the context, user
                    // agent and URL, without buffer config, DRM or out-of-band captions.
                    mBuilder = new DefaultRendererBuilder(mApplicationContext, mUserAgent, openUrl);
                    break;
            }

            log.i("MimeType= " + requestedMimeType + ", builder= "
                    + mBuilder.getClass().getSimpleName());

            // The player is stopped and rewound before new renderers are built so the renderers of
            // a previous source stop running.
            mExoPlayer.stop();
            mExoPlayer.seekTo(0);

            // Build the renders asynchronously
            if (mBuilderCallback != null) {
                // A build still in progress for an earlier open is cancelled so only the newest
                // request's callback is current.
                mBuilderCallback.cancel();
            }
            mBuilderCallback = new InternalRendererBuilderCallback(this);
            // The build is asynchronous; its result reaches onRenderers or onRenderersError
            // through the new callback.
            mBuilder.buildRenderers(this, mBuilderCallback);
        }
    }

    /**
     * Undoes what an open set up: pending build and sniff callbacks are cancelled, then the
     * renderers, bandwidth meter and MIME type are cleared under the lock. Calling it with nothing
     * open only clears fields that are already empty.
     */
    final void closeAndReleaseSourceIfNeeded() {
        // renderer callback
        if (mBuilderCallback != null) {
            mBuilderCallback.cancel();
        }
        mBuilderCallback = null;

        // mime sniffer instance
        if (mSniffingInProgress != null) {
            mSniffingInProgress.cancel();
            mSniffingInProgress = null;
        }

        // open source context
        // read write after synchronization of objects which on other threads
        // might be reading too
        synchronized (mReadWriteInfoLock) {
            mRenderers = null;
            mBandwidthMeter = null;
            mMimeType = ContentMimeType.ContentTypeUnknown;
        }
        mBuilder = null;
    }

    /**
     * Sends mSurface, which may be null, to the video renderer slot; the blocking form waits in
     * ExoPlayer until the renderer has taken the message.
     */
    final void maybePushSurface(boolean block) {
        log.i("pushing Surface = " + mSurface + "blocking = " + block);
        // The surface is sent only to a real video renderer slot.
        if (mRenderers != null && mRenderers.length > TrackType.Video.ordinal() &&
                mRenderers[TrackType.Video.ordinal()] != null) {
            // A DummyTrackRenderer in the video slot passes the null check and receives the
            // message too.
            if (block) {
                mExoPlayer.blockingSendMessage(
                        mRenderers[TrackType.Video.ordinal()], MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
            } else {
                mExoPlayer.sendMessage(
                        mRenderers[TrackType.Video.ordinal()], MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
            }
        }
        // The notify happens even when no renderer was there to receive the surface, so a blocked
        // setSurface caller is always released.
        if (block) {
            // Send notification for blocking setSurface
            synchronized (mReadWriteInfoLock) {
                log.i("Surface pushed. Notifying.");
                mReadWriteInfoLock.notifyAll();
            }
        }
    }

    /**
     * The gain is expected in the 0 to 1 range that setVolume clamps to, and is sent without
     * blocking to whatever sits in the audio slot.
     */
    final void setVolumeGainInAudioRenderer(float volume) {
        if (mRenderers != null && mRenderers.length > TrackType.Audio.ordinal() &&
                mRenderers[TrackType.Audio.ordinal()] != null) {
            // send gain
            log.i("SET_VOLUME to renderer = " + volume);
            mExoPlayer.sendMessage(
                    mRenderers[TrackType.Audio.ordinal()], MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, volume);
        }
    }

    final void maybeUpdateBandwidthCap() {
        // Only runs for DASH or SmoothStreaming with an extended config whose cap is positive and
        // whose fraction lies in (0, 1]; anything else leaves the meter's cap untouched.
        log.i("+maybeUpdateBandwidthCap");

        // Sanity checks
        if ((mMimeType != ContentMimeType.ContentSmoothStreaming &&
                mMimeType != ContentMimeType.ContentDash) ||
                mBandwidthMeter == null || mExtenderAdaptiveBufferConfig == null ||
                mExtenderAdaptiveBufferConfig.mMaxBitrateCap <= 0
                || mExtenderAdaptiveBufferConfig.mBandwidthFractionUse <= 0 ||
                mExtenderAdaptiveBufferConfig.mBandwidthFractionUse > 1) {
            log.w("-maybeUpdateBandwidthCap: does not meet the criteria..ignoring");
            return;
        }

        // pick the max bitrate cap
        long bitrateCap = mExtenderAdaptiveBufferConfig.mMaxBitrateCap;
        // The configured cap covers audio and video together, so the selected audio bitrate is
        // taken off before use.
        log.i("maybeUpdateBandwidthCap: current bitrate cap = " + bitrateCap);

        // update the value to compensate for audio samples in the max bitrate estimate
        int selectedAudioTrackIndex = getSelectedTrack(TrackType.Audio);
        // -1 means no audio track is selected, and the cap is then used without an audio
        // deduction.
        if (selectedAudioTrackIndex != -1) {
            // get the mediaFormat
            MediaFormat audioFormat = getTrackFormat(TrackType.Audio, selectedAudioTrackIndex);
            // A null format, a wrong type or an unknown bitrate aborts the whole update instead of
            // guessing.
            if (audioFormat == null || audioFormat.mTrackType != TrackType.Audio ||
                    audioFormat.mBitrate <= 0) {
                // format issue
                log.w("-maybeUpdateBandwidthCap: not valid format...ignoring " + audioFormat);
                return;
            } else {
                log.i("maybeUpdateBandwidthCap: format = " + audioFormat);
                // Example: a cap of 3,000,000 with a 128,000 audio track leaves 2,872,000 for
                // video.
                bitrateCap -= audioFormat.mBitrate;
                log.i("maybeUpdateBandwidthCap: bitrate cap after audio adjustment = " + bitrateCap);
                // Example: a cap of 100,000 with 128,000 audio gives -28,000, raised to 1 so the
                // division below stays positive.
                if (bitrateCap <= 0) { // paranoid check
                    bitrateCap = 1;
                }
            }
        }

        // now take care of any percentage of max bitrate to use constraints
        long newCappedBitrateMax =
                (long) Math.ceil(bitrateCap / mExtenderAdaptiveBufferConfig.mBandwidthFractionUse);
        // Continuing the example: 2,872,000 divided by a fraction of 0.8 rounds up to 3,590,000,
        // so the meter's cap rises to make up for the share of bandwidth that is held back.
        log.i("maybeUpdateBandwidthCap: bitrate cap after fraction adjustment = "
                + newCappedBitrateMax);

        mBandwidthMeter.setMaxBitrateCap(newCappedBitrateMax);
        log.i("-maybeUpdateBandwidthCap");
    }

    /**
     * Needs renderers from onRenderers; mRenderers is passed as it stands, so it must be set
     * before this runs.
     */
    final void prepareTrackAndPlayer() {
        mExoPlayer.stop();
        mExoPlayer.seekTo(0);

        // Preparing with playWhenReady false keeps the player from starting playback until an
        // explicit play.
        mExoPlayer.setPlayWhenReady(false);
        mExoPlayer.prepare(mRenderers);
    }

    /**
     * Playing means both wanting to play and being READY; for example playWhenReady true while
     * BUFFERING gives false.
     */
    final boolean isExoPlayerPlaying() {
        return (mExoPlayer.getPlayWhenReady() && mExoPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
    }

    /**
     * ExoPlayer's own playback thread looper, distinct from the state machine's looper.
     */
    protected Looper getPlaybackLooper() {
        return mExoPlayer.getPlaybackLooper();
    }

    /**
     * The handler on the machine's looper, for components that deliver events to this machine.
     */
    protected Handler getHandlerForEvent() {
        return mExoPlayerToMachineClbkHandler;
    }

    /**
     * Records the new state and, only if it differs from the previous one, posts onStateChanged to
     * every state listener on the main looper.
     */
    final void sendStateUpdateMaybe(PlayerState newState) {
        // always update prev state even if the state change update is not sent
        mPrevState = mCurrentState;
        mCurrentState = newState;
        final PlayerState fromState;
        final PlayerState toState;
        // Example: IDLE then IDLE again updates both fields but sends nothing.
        if (mPrevState.equals(mCurrentState)) {
            log.i("dropping change change callback as prev and current state same. state= " + newState);
            return;
        }

        // read write after locks
        if (DBG) {
            log.d("state change update. new state= " + newState);
        }
        // The pair is captured in finals so each posted runnable reports this transition even if
        // later ones change the fields before it runs.
        fromState = mPrevState;
        toState = mCurrentState;

        // The set is iterated under the lock so adds or removes from other threads cannot change
        // it mid-loop; only the posting happens here, the callbacks run later on the UI thread.
        synchronized (mReadWriteInfoLock) {
            final Iterator<OnStateChangeListener> iter = mAppStateChangeListeners.iterator();
            while (iter.hasNext()) {
                final OnStateChangeListener listener = iter.next();
                Runnable sendStateChangeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(fromState, toState);
                    }
                };

                mMachineToAppClbkHandler.post(sendStateChangeRunnable);
            }
        }
    }

    /**
     * Posts onInfo to each info listener on the main looper; a null params stays null for every
     * listener.
     */
    private void sendInfoUpdate(final InfoType infoType, final Bundle params) {
        // have to do this because the caller might change the param objects now
        synchronized (mReadWriteInfoLock) {
            final Iterator<AMZNMediaPlayer.OnInfoListener> iter = mApplInfoListeners.iterator();
            while (iter.hasNext()) {
                final AMZNMediaPlayer.OnInfoListener listener = iter.next();
                // Each listener gets its own Bundle copy, so changes by the caller or by one
                // listener do not show up in another's copy.
                final Bundle paramsCopy = (params == null) ? null : new Bundle(params);
                Runnable sendInfoUpdateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        listener.onInfo(infoType, paramsCopy);
                    }
                };
                // One runnable per listener, so a slow or throwing listener does not stop the
                // others from being posted.
                mMachineToAppClbkHandler.post(sendInfoUpdateRunnable);
            }
        }
    }

    /**
     * Posts onError to each error listener on the main looper with per-listener copies of the
     * params.
     */
    final void sendErrorUpdate(final ErrorType errorType, final Throwable exception,
                               final Bundle params) {
        // have to do this because the caller might change the param objects now
        synchronized (mReadWriteInfoLock) {
            final Iterator<AMZNMediaPlayer.OnErrorListener> iter =
                    mAppErrorListeners.iterator();
            while (iter.hasNext()) {
                final AMZNMediaPlayer.OnErrorListener listener = iter.next();
                final Bundle paramsCopy = (params == null) ? null : new Bundle(params);
                // Listeners receive a new Throwable whose cause is the original exception and
                // whose message is the cause's toString, not the original object.
                final Throwable exceptionCopy = (exception == null) ? null : new Throwable(exception);
                Runnable sendErrorUpdateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(errorType, exceptionCopy, paramsCopy);
                    }
                };
                mMachineToAppClbkHandler.post(sendErrorUpdateRunnable);
            }
        }
    }

    /**
     * Detaches the holder and subtitle view from their parents and forgets both; it touches views,
     * so it has to run on the UI thread, which clearSubtitleViewAndLayout arranges.
     */
    final void maybeClearSubtitleViewAndLayout() {
        // only clear if subtitles were ever set
        if (mSubtitleViewHolder == null && mSubtitleView == null) {
            return;
        }
        log.i("maybeClearSubtitleViewAndLayout processing ");
        // The subtitle view is first removed from its holder, then the holder from the app's
        // parent.
        if (mSubtitleView.getParent() != null) {
            ((ViewGroup) mSubtitleView.getParent()).removeView(mSubtitleView);
        }
        if (mSubtitleViewHolder.getParent() != null) {
            ((ViewGroup) mSubtitleViewHolder.getParent()).removeView(mSubtitleViewHolder);
        }
        mSubtitleView = null;
        mSubtitleViewHolder = null;
    }

    /**
     * When the caller is off the UI thread the clear is posted to the main looper, so it happens
     * some time after this returns.
     */
    private void clearSubtitleViewAndLayout(boolean clearingCallerOnUIThread) {
        if (clearingCallerOnUIThread) {
            maybeClearSubtitleViewAndLayout();
        } else {
            // case caller is NOT on UI thread.
            mMachineToAppClbkHandler.post(new Runnable() {
                @Override
                public void run() {
                    log.i("sub view and layout clear request from non-ui thread. Handling now.");
                    maybeClearSubtitleViewAndLayout();
                }
            });
        }
    }

    /**
     * Compares loopers, so a worker thread with its own looper still counts as not the UI thread.
     */
    private boolean isCallOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // -----------------------API Calls------------------------------
    //---------------------------------------------------------------

    @Override
    public void setUserAgent(String userAgent) {
        // A null user agent is ignored without a log; the new value reaches mUserAgent through
        // EVENT_SET_UA and is used by the builder created on the next open.
        log.i("setUserAgent API call");
        if (userAgent != null) {
            sendMessage(obtainMessage(BaseEvent.EVENT_SET_UA, userAgent));
        }
    }

    // Begin Apis
    @Override
    public void setContentBufferConfig(PlaybackContentBufferConfigType configType,
                                       BaseContentPlaybackBufferConfig config) {
        // The declared type must equal the type stored in the config itself, for example an
        // AdaptiveContentBuffer type with an extended config object throws.
        if (configType == null || config == null) {
            throw new IllegalArgumentException("Type or config cannot be null");
        } else if (configType != config.mPlaybackBufferConfigType) {
            throw new IllegalArgumentException("Type and config object do not match");
        }

        log.i("setContentBufferConfig: configType= " + configType + " buffer config= " + config);
        // Only configs for this engine that pass their own value check are taken; anything else
        // throws below.
        if (config instanceof BaseExoContentPlaybackBufferConfig
                && config.valuesBasicSanityCheck()) {
            BaseExoContentPlaybackBufferConfig exoBufferConfig = (BaseExoContentPlaybackBufferConfig) config;
            // A clone is stored so later changes to the caller's object do not reach the player;
            // builders read these fields only when the next open builds renderers.
            switch (configType) {
                case AdaptiveContentBuffer:
                    mAdaptiveBufferConfig = (ExoAdaptivePlaybackBufferConfig)
                            exoBufferConfig.cloneInstance();
                    break;
                case NonAdaptiveContentBuffer:
                    mNonAdaptiveBufferConfig = (ExoNonAdaptivePlaybackBufferConfig)
                            exoBufferConfig.cloneInstance();
                    break;
                case ExtendedAdaptiveContentBuffer:
                    mExtenderAdaptiveBufferConfig = (ExoExtendedAdaptivePlaybackBufferConfig)
                            exoBufferConfig.cloneInstance();
                    break;
                default:
                    // ignore other types.Nothing to do for these
                    break;
            }
        } else {
            throw new IllegalArgumentException("Invalid Config object or bad values for Exo");
        }
    }

    /**
     * An empty caption array is passed rather than null, so both open forms reach the same
     * message.
     */
    @Override
    public void open(String url, ContentMimeType mimeType, String laUrl) {
        // Internally always convert the input param
        // to an array of out of band captions and call
        // open call with the array
        open(url, mimeType, laUrl, new AMZNMediaPlayer.OutOfBandTextSource[0]);
    }


    /**
     * Null URL or MIME type throws on the caller's thread; everything else, including laUrl and
     * captions, travels to the state machine inside one OpenRequestContainer.
     */
    public void open(String url,
                     ContentMimeType mimeType, String laUrl,
                     AMZNMediaPlayer.OutOfBandTextSource[] outOfBandTextSources) {
        // send notification to the player engine. This method will return quickly
        log.i("Open API call. MimeType= " + mimeType + "; url: "
                + ((DBG) ? url : "hidden"));
        if (url == null) {
            throw new InvalidParameterException("Content url cannot be null!");
        } else if (mimeType == null) {
            throw new InvalidParameterException("Mime Type cannot be null! Use " +
                    "ContentTypeUnknown for automatic mime type recognition.");
        }

        // The URL is only written to the log in debug mode.
        sendMessage(obtainMessage(BaseEvent.EVENT_OPEN,
                new OpenRequestContainer(url, mimeType, laUrl, outOfBandTextSources)));
    }

    /**
     * No message and no range check: the value is stored at once and used only if the next open
     * builds an HLS source.
     */
    @Override
    public void setStartingBitrate(int startingMaxBitRate) {
        log.i("setInitialBitrate api call= " + startingMaxBitRate);
        mStartingBitRate = startingMaxBitRate;
    }


    /**
     * Preparation runs on the state machine thread; the outcome is reported through state changes.
     */
    @Override
    public void prepare() {
        log.i("prepare API call");
        sendMessage(obtainMessage(BaseEvent.EVENT_PREPARE));
    }


    /**
     * Returns true in every path. A blocking call holds the lock while posting and then waits on
     * it; since wait releases the lock, the state machine thread can enter maybePushSurface's
     * synchronized block, and because the post happens under the lock that notify cannot come
     * before this wait starts.
     */
    @Override
    public boolean setSurface(Surface oneTimeSurface, boolean blockingCall) {
        log.i("setSurface API call. Block= " + blockingCall);
        boolean result;
        synchronized (mReadWriteInfoLock) {
            // always success
            result = true;

            // arg1 carries 1 for blocking and 0 otherwise; the surface is the message object.
            sendMessage(obtainMessage(BaseEvent.EVENT_SET_SURFACE,
                    ((blockingCall ? 1 : 0)), 0, oneTimeSurface));
            if (blockingCall) {
                try {
                    // Any notifyAll on this lock ends the wait, including the one in onQuitting
                    // after release.
                    mReadWriteInfoLock.wait();
                } catch (InterruptedException e) {
                    log.e("Interrupted Exception while waiting for setSurface", e); //Move on
                }
            }
        }
        // An interrupted wait is only logged, so the caller still gets true without knowing
        // whether the surface was pushed.
        return result;
    }

    /**
     * Playback starts once the machine handles EVENT_PLAY; the result shows up as a state change.
     */
    @Override
    public void play() {
        // send notification to the player engine. This method will return quickly
        log.i("play API call");
        sendMessage(obtainMessage(BaseEvent.EVENT_PLAY));
    }

    @Override
    public void pause() {
        // send notification to the player engine. This method will return quickly
        log.i("pause API call");
        sendMessage(obtainMessage(BaseEvent.EVENT_PAUSE));
    }

    /**
     * Negative positions are clamped, for example -500 becomes 0; the position travels as a boxed
     * Long in the message object.
     */
    @Override
    public void seekTo(long positionMs) {
        // send notification to the player engine. This method will return quickly
        log.i("seekTo API call. time= " + positionMs);
        long positionAdjustedMs = (positionMs < 0) ? 0 : positionMs;
        Message msg = obtainMessage(BaseEvent.EVENT_SEEK);
        msg.obj = positionAdjustedMs;
        sendMessage(msg);
    }

    /**
     * The source is torn down on the state machine thread after this returns.
     */
    @Override
    public void close() {
        // send notification to the player engine. This method will return quickly
        log.i("close API call");
        sendMessage(obtainMessage(BaseEvent.EVENT_CLOSE));
    }

    /**
     * The subtitle views are cleared before EVENT_RELEASE is queued, at once on the UI thread and
     * posted otherwise.
     */
    @Override
    public void release() {
        // clean up app callback handler before state machine starts processing quitting
        // messages
        log.i("release API call");
        clearSubtitleViewAndLayout(isCallOnUiThread());
        sendMessage(obtainMessage(BaseEvent.EVENT_RELEASE));
    }

    /**
     * Reads ExoPlayer directly instead of going through the machine, so it returns without waiting
     * for queued messages.
     */
    @Override
    //This can be called from any thread.
    public long getCurrentPosition() {
        return mExoPlayer.getCurrentPosition();
    }

    /**
     * Maps the machine's current state to the app-level state; after release it returns IDLE and
     * logs an error.
     */
    @Override
    public PlayerState getPlayerState() {
        PlayerState state = PlayerState.IDLE;
        if (mIsStateMachineReleased) {
            log.e("state machine already released! ");
        } else {
            // we can use this even from a non state machine handler thread
            state = getCurrentStateMachineState().getPlayerStateForApp();
        }
        return state;
    }

    /**
     * Returns -1 until the first video size callback.
     */
    @Override
    public int getCurrentVideoWidth() {
        synchronized (mReadWriteInfoLock) {
            log.i("getCurrentVideoWidth= " + mVideoWidth);
            return mVideoWidth;
        }
    }

    @Override
    public int getCurrentVideoHeight() {
        synchronized (mReadWriteInfoLock) {
            log.i("getCurrentVideoHeight= " + mVideoHeight);
            return mVideoHeight;
        }
    }


    /**
     * -1 when the duration is unknown, for example for a live stream, or while nothing is loaded.
     */
    @Override
    public long getDuration() {
        // internally exoplayer uses -1 as unset
        long durationMs = -1;
        // required just in case app calls this even if the player is not in Open/prepared state
        if (mExoPlayer != null) {
            long exoDurationMs = mExoPlayer.getDuration();
            if (exoDurationMs != ExoPlayer.UNKNOWN_TIME) {
                durationMs = exoDurationMs;
            }
        }
        log.i("getDuration()= " + durationMs);
        return durationMs;
    }

    /**
     * Gain is clamped into [0, 1], so 1.5 becomes 1 and -0.2 becomes 0, then sent as a boxed
     * Float.
     */
    @Override
    public void setVolume(float gain) {
        // send notification to the player engine. This method will return quickly
        log.i("setVolume API call= " + gain);
        if (gain < 0) {
            gain = 0;
        } else if (gain > 1) {
            gain = 1;
        }
        sendMessage(obtainMessage(BaseEvent.EVENT_SET_VOLUME, gain));
    }

    /**
     * Returns 0 for any track type other than video or audio, when the slot holds no MediaCodec
     * renderer (for example a dummy), and for a metric the switch does not list.
     */
    @Override
    public int getRendererTrackMetric(TrackType trackType, RendererTrackMetric metric) {
        int metricValue = 0;
        if (trackType != TrackType.Video && trackType != TrackType.Audio) {
            log.w("frames rendering related metrics can only be queried for audio and video");
        } else {
            // synchronization around code accessing read write objects
            synchronized (mReadWriteInfoLock) {
                // get the renderer from the selected index
                if (mRenderers != null && mRenderers.length > trackType.ordinal() &&
                        mRenderers[trackType.ordinal()] instanceof MediaCodecTrackRenderer) {
                    // The counter is read under the lock, which keeps mRenderers from being
                    // cleared while the renderer is being used.
                    MediaCodecTrackRenderer renderer =
                            (MediaCodecTrackRenderer) mRenderers[trackType.ordinal()];

                    // get the value for video or audio
                    switch (metric) {
                        case SkippedOutputBufferCount:
                            metricValue = renderer.getSkippedOutputBufferCount();
                            break;
                        case CodecReleaseCount:
                            metricValue = renderer.getCodecReleaseCount();
                            break;
                        case CodecInitCount:
                            metricValue = renderer.getCodecInitCount();
                            break;
                        case DroppedOutputBufferCount:
                            metricValue = renderer.getDroppedOutputBufferCount();
                            break;
                        case OutputBuffersChangedCount:
                            metricValue = renderer.getOutputBuffersChangedCount();
                            break;
                        case OutputFormatChangedCount:
                            metricValue = renderer.getOutputFormatChangedCount();
                            break;
                        case RenderedOutputBufferCount:
                            metricValue = renderer.getRenderedOutputBufferCount();
                            break;
                    }
                } else {
                    log.w("no renderer to get frame metrics from");
                }
            }
        }
        return metricValue;
    }

    /**
     * A null mode is refused with a warning; a valid one takes effect on the next HLS open.
     */
    @Override
    public void setHlsAdaptiveSwitchMode(AdaptiveSwitchMode mode) {
        log.i("setHlsAdaptiveSwitchMode with mode= " + mode);
        if (mode == null) {
            log.w("cannot set null hls adaptive mode!");
        } else {
            mHlsAdaptiveModeSwitchPref = mode;
        }
    }

    /**
     * The caller must hold mReadWriteInfoLock; a slot counts as valid only if it exists, is
     * non-null and is not a DummyTrackRenderer.
     */
    private boolean isRendererValidLocked(int trackTypeIndex) {
        return mRenderers != null && trackTypeIndex < mRenderers.length && mRenderers[trackTypeIndex] != null
                && !(mRenderers[trackTypeIndex] instanceof DummyTrackRenderer);
    }

    /**
     * Returns null when the player is not prepared, the type's renderer is missing or a dummy, or
     * the index is outside [0, track count).
     */
    public MediaFormat getTrackFormat(TrackType trackType, int trackIndex) {
        // read write variable only after state machine thread
        log.i("getTrackFormat api call. type= " + trackType + "index= " + trackIndex);
        if (trackType == null) {
            throw new InvalidParameterException("trackType cannot be null!");
        }

        MediaFormat trackInfo = null;

        // player must be prepared
        if (mPlayerPrepared && mExoPlayer != null) {
            // Only the renderer check happens under the lock; the ExoPlayer queries below run
            // after it is released.
            int trackTypeIndex = trackType.ordinal();
            // synchronization around code accessing read write objects
            synchronized (mReadWriteInfoLock) {
                // renderer check
                if (!isRendererValidLocked(trackTypeIndex)) {
                    return trackInfo;
                }
            }

            // track index check + set the info
            if (trackIndex >= 0 && trackIndex < mExoPlayer.getTrackCount(trackTypeIndex)) {
                // The index is checked against ExoPlayer's track count first, so this call only
                // receives indices in range.
                com.google.android.exoplayer.MediaFormat exoMediaFormat =
                        mExoPlayer.getTrackFormat(trackTypeIndex, trackIndex);
                // Example: track 2 with an empty id is reported with id "2".
                String trackId = TextUtils.isEmpty(exoMediaFormat.trackId)
                        ? Integer.toString(trackIndex) : exoMediaFormat.trackId;
                // The library format is copied field by field into the player's own MediaFormat.
                trackInfo = new MediaFormat(trackType, trackId, exoMediaFormat.mimeType,
                        exoMediaFormat.bitrate, exoMediaFormat.maxInputSize,
                        exoMediaFormat.durationUs,
                        exoMediaFormat.width, exoMediaFormat.height, exoMediaFormat.rotationDegrees,
                        exoMediaFormat.pixelWidthHeightRatio,
                        exoMediaFormat.channelCount, exoMediaFormat.sampleRate, exoMediaFormat.language,
                        exoMediaFormat.adaptive, exoMediaFormat.maxWidth, exoMediaFormat.maxHeight);
            }
        }
        return trackInfo;
    }

    /**
     * Returns ExoPlayer's selected index for the type, with -1 standing for disabled; a null type
     * throws.
     */
    public int getSelectedTrack(TrackType trackType) {
        int selectedTrack = -1;
        log.i("getSelectedTrack api call. type= " + trackType);

        if (trackType == null) {
            throw new InvalidParameterException("trackType cannot be null!");
        }

        // mExoPlayer is set in the constructor, so this check only matters if the field has been
        // cleared.
        if (mExoPlayer != null) {
            selectedTrack = mExoPlayer.getSelectedTrack(trackType.ordinal());
        }
        return selectedTrack;
    }


    /**
     * Called with the cues to show now: they go to the app's subtitle view if one exists,
     * otherwise they are copied and handed to cue listeners.
     */
    @Override
    public void onCues(List cues) {
        // exo player call back to notify newly available list of subtitles to be
        // rendered

        // if no view is set to show subtitles, send an update to the callback listeners
        if (mSubtitleView != null) {
            // don't send callback and raw cues if we have a view setup by app
            mSubtitleView.setCues(cues);
        } else {
            // Anyone listening to onCues callback as cues available to render?
            synchronized (mReadWriteInfoLock) {
                // With no listeners the copy below is skipped.
                if (mAppCuesListeners.size() == 0) {
                    // no, then drop the callback and return
                    return;
                }
            }

            // Yes, raw cue listeners exist
            // create cue list copy for initiating async transfer
            List<com.amazon.mediaplayer.playback.text.Cue> cuesCopy = new ArrayList<>(cues.size());
            // The list is unparameterised, so each element is cast to the library Cue type.
            Iterator iter = cues.iterator();
            // Fill the list
            while (iter.hasNext()) {
                Cue exoCue = (Cue) iter.next();
                // Every field of the library cue is copied into the player's own Cue type so
                // listeners never hold library objects.
                cuesCopy.add(new com.amazon.mediaplayer.playback.text.Cue(exoCue.text, exoCue.textAlignment,
                        exoCue.line, exoCue.lineType, exoCue.lineAnchor, exoCue.position,
                        exoCue.positionAnchor, exoCue.size));
            }

            // Notify if cues exist
            synchronized (mReadWriteInfoLock) {
                // Unlike state, info and error updates, cue listeners are called here, on the
                // thread that delivered the cues, while the lock is held.
                final Iterator iterListeners = mAppCuesListeners.iterator();
                while (iterListeners.hasNext()) {
                    final OnCuesListener listener = (OnCuesListener) iterListeners.next();
                    // Every listener receives the same list instance.
                    listener.onCues(cuesCopy);
                }
            }
        }
    }

    /**
     * A null listener is logged and ignored; adding one already present changes nothing because
     * the set keeps one entry.
     */
    @Override
    public void addStateChangeListener(OnStateChangeListener stateListener) {
        if (stateListener == null) {
            log.e("Null state listener could not be added");
        } else {
            log.i("addStateChangeListener API call");
            synchronized (mReadWriteInfoLock) {
                mAppStateChangeListeners.add(stateListener);
            }
        }
    }

    /**
     * Removing a listener that is absent, or null, leaves the set unchanged.
     */
    @Override
    public void removeStateChangeListener(OnStateChangeListener stateListener) {
        log.i("removeStateChangeListener API call");
        synchronized (mReadWriteInfoLock) {
            mAppStateChangeListeners.remove(stateListener);
        }
    }

    /**
     * Null is refused; error listeners receive the posted notifications from sendErrorUpdate.
     */
    @Override
    public void addErrorListener(OnErrorListener errorListener) {
        if (errorListener == null) {
            log.e("Null error listener could not be added");
        } else {
            log.i("addErrorListener API call");
            synchronized (mReadWriteInfoLock) {
                mAppErrorListeners.add(errorListener);
            }
        }
    }

    /**
     * Takes effect for notifications not yet posted; runnables already queued still deliver to the
     * removed listener.
     */
    @Override
    public void removeErrorListener(OnErrorListener errorListener) {
        log.i("removeErrorListener API call");
        synchronized (mReadWriteInfoLock) {
            mAppErrorListeners.remove(errorListener);
        }
    }

    /**
     * Null is refused; info listeners receive the posted updates from sendInfoUpdate.
     */
    @Override
    public void addInfoListener(OnInfoListener infoListener) {
        if (infoListener == null) {
            log.e("Null info listener could not be added");
        } else {
            log.i("addInfoListener API call");
            synchronized (mReadWriteInfoLock) {
                mApplInfoListeners.add(infoListener);
            }
        }
    }

    /**
     * Removal does not cancel runnables already posted for this listener.
     */
    @Override
    public void removeInfoListener(OnInfoListener infoListener) {
        log.i("removeInfoListener API call");
        synchronized (mReadWriteInfoLock) {
            mApplInfoListeners.remove(infoListener);
        }
    }

    /**
     * Cue listeners are only called while no subtitle view is set.
     */
    @Override
    public void addCuesListener(OnCuesListener cuesListener) {
        if (cuesListener == null) {
            log.e("Null cues listener could not be added");
        } else {
            log.i("addCuesListener API call");
            synchronized (mReadWriteInfoLock) {
                mAppCuesListeners.add(cuesListener);
            }
        }
    }

    /**
     * Removing under the lock keeps this from overlapping the listener loop in onCues.
     */
    @Override
    public void removeCuesListener(OnCuesListener cuesListener) {
        log.i("removeCuesListener API call");
        synchronized (mReadWriteInfoLock) {
            mAppCuesListeners.remove(cuesListener);
        }
    }

    /**
     * Creates views, so it must be called on the UI thread; a non-null parent is required.
     */
    @Override
    public void setSubtitleViewParent(ViewGroup parent) {
        log.i("setSubtitleViewParent API call");
        // a view set before is taken down first; the holder fills the parent
        maybeClearSubtitleViewAndLayout();
        // A fresh holder and subtitle view are made each time, so a second call replaces the first
        // pair rather than adding another.
        mSubtitleViewHolder = new FrameLayout(mApplicationContext);
        mSubtitleView = new SubtitleLayout(mApplicationContext);
        mSubtitleViewHolder.addView(mSubtitleView);
        // The holder fills the parent; from now on onCues draws into this view and cue listeners
        // are no longer called.
        parent.addView(mSubtitleViewHolder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Range changes are only logged; nothing reaches the app.
     */
    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange timeRange) {
        // not implemented
        log.w("Not implemented. onAvailableRangeChanged");
    }

    // -----------------AV callbacks ----------------------
    //-------------------------------------------------------

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                              long mediaStartTimeMs, long mediaEndTimeMs) {
        // The debug string is only built when debug logging is on.
        StringBuilder builder;
        if (DBG) {
            builder = new StringBuilder("onLoadStarted. sourceId= ").append(sourceId);
            builder.append(" trigger= ").append(trigger);
            builder.append(" type= ").append(type);
            convertFormatToLoggableStringbuilder(builder, format);
            builder.append(" mediaStartTimeMs= ").append(mediaStartTimeMs);
            builder.append(" mediaEndTimeMs= ").append(mediaEndTimeMs);
            log.d(builder.toString());
        }

        // The bundle for the app: trigger, chunk type and source are always present, byte length
        // and media times only when positive.
        Bundle params = new Bundle();
        params.putSerializable("chunkLoadTrigger", getLoadTriggerTypeFromInt(trigger));
        params.putSerializable("chunkLoadType", getLoadChunkTypeFromInt(type));
        // sourceId is used as a TrackType ordinal, so it must lie between 0 and the number of
        // track types minus one.
        params.putSerializable("chunkSourceId", TrackType.values()[sourceId]);
        fillLoadBundleForFormat(params, format);
        if (length > 0) {
            params.putLong("chunkSampleLengthBytes", length);
        }

        if (mediaStartTimeMs > 0) {
            params.putLong("mediaStartTime", mediaStartTimeMs);
        }

        if (mediaEndTimeMs > 0) {
            params.putLong("mediaEndTime", mediaEndTimeMs);
        }

        sendInfoUpdate(InfoType.LoadStarted, params);
    }

    /**
     * Same bundle as load start plus chunkLoadDuration, which is included even when zero;
     * elapsedRealtimeMs is not put in the bundle.
     */
    @Override
    public void onLoadCompleted(int sourceId, long length, int type, int trigger, Format format,
                                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                                long loadDurationMs) {
        StringBuilder builder;
        if (DBG) {
            builder = new StringBuilder("onLoadCompleted. sourceId= ").append(sourceId);
            builder.append(" trigger= ").append(trigger);
            builder.append(" type= ").append(type);
            convertFormatToLoggableStringbuilder(builder, format);
            builder.append(" loadDuration= ").append(loadDurationMs);
            builder.append(" mediaStartTimeMs= ").append(mediaStartTimeMs);
            log.d(builder.toString());
        }


        Bundle params = new Bundle();
        params.putSerializable("chunkLoadTrigger", getLoadTriggerTypeFromInt(trigger));
        params.putSerializable("chunkLoadType", getLoadChunkTypeFromInt(type));
        params.putSerializable("chunkSourceId", TrackType.values()[sourceId]);
        params.putLong("chunkLoadDuration", loadDurationMs);
        fillLoadBundleForFormat(params, format);
        if (length > 0) {
            params.putLong("chunkSampleLengthBytes", length);
        }
        if (mediaStartTimeMs > 0) {
            params.putLong("mediaStartTime", mediaStartTimeMs);
        }
        if (mediaEndTimeMs > 0) {
            params.putLong("mediaEndTime", mediaEndTimeMs);
        }
        sendInfoUpdate(InfoType.LoadCompleted, params);
    }

    /**
     * Adds the bitrate for any non-null format and the MIME type only when non-empty; a null
     * format adds nothing.
     */
    private void fillLoadBundleForFormat(Bundle outPut, Format format) {
        if (format != null) {
            outPut.putInt("bitrateValue", format.bitrate);
            if (!TextUtils.isEmpty(format.mimeType)) {
                outPut.putString("chunkLoadMimeType", format.mimeType);
            }
        }
    }

    /**
     * Turns the integer trigger into a LoadTrigger; any value other than 1, 2 or 3 gives
     * TriggerUnspecified.
     */
    private LoadTrigger getLoadTriggerTypeFromInt(int trigger) {
        LoadTrigger loadTriggerType = LoadTrigger.TriggerUnspecified;
        switch (trigger) {
            case 3: // adaptive
                loadTriggerType = LoadTrigger.TriggerAdaptive;
                break;
            case 1: // initial
                loadTriggerType = LoadTrigger.TriggerInitial;
                break;
            case 2: // manual
                loadTriggerType = LoadTrigger.TriggerManual;
                break;
            default:
                break;
        }
        return loadTriggerType;
    }

    /**
     * Turns the integer chunk type into a LoadType, for example 4 gives TypeManifest; values
     * outside 1 to 4 give TypeUnspecified.
     */
    private LoadType getLoadChunkTypeFromInt(int type) {
        LoadType loadType = LoadType.TypeUnspecified;
        switch (type) {
            case 3: // drm
                loadType = LoadType.TypeDRM;
                break;
            case 4: // manifest
                loadType = LoadType.TypeManifest;
                break;
            case 1: // media
                loadType = LoadType.TypeMedia;
                break;
            case 2: // media initialization
                loadType = LoadType.TypeMediaInitialization;
                break;
            default:
                break;
        }
        return loadType;
    }

    /**
     * Appends the format fields used in load and format-change logs, or " format= null" when there
     * is no format.
     */
    private void convertFormatToLoggableStringbuilder(StringBuilder builder, Format format) {
        if (format != null) {
            builder.append(" format mime= ").append(format.mimeType);
            builder.append(" bitrate= ").append(format.bitrate);
            builder.append(" frameRate= ").append(format.frameRate);
            builder.append(" audioSampleRate= ").append(format.audioSamplingRate);
            builder.append(" audioChannels= ").append(format.audioChannels);
            builder.append(" height= ").append(format.height);
        } else {
            builder.append(" format= null");
        }
    }

    /**
     * Reports the cancelled source and, only when positive, the bytes already loaded.
     */
    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
        if (DBG) {
            log.d("onLoadCanceled. sourceId= " + sourceId + " bytesLoades= " + bytesLoaded);
        }
        Bundle params = new Bundle();
        params.putSerializable("chunkSourceId", TrackType.values()[sourceId]);
        if (bytesLoaded > 0) {
            params.putLong("chunkSampleLengthBytes", bytesLoaded);
        }
        sendInfoUpdate(InfoType.LoadCanceled, params);
    }

    /**
     * Load errors are only logged; no listener is told and no error is cached here.
     */
    @Override
    public void onLoadError(int sourceId, IOException e) {
        log.e("onLoadError: ", e);
    }

    /**
     * Logged in debug mode only; nothing reaches the app.
     */
    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
        if (DBG) {
            log.d("onUpstreamDiscarded. sourceId= " + sourceId + " mediaStartTimeMs= "
                    + mediaStartTimeMs + " mediaEndTImeMs= " + mediaEndTimeMs);
        }
    }

    /**
     * The bundle carries the trigger, source and format, plus the media time when positive; unlike
     * load events it has no chunk type.
     */
    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger,
                                          long mediaTimeMs) {
        final StringBuilder builder = new StringBuilder("onDownstreamFormatChanged. sourceId= ")
                .append(sourceId);
        builder.append(" trigger= ").append(trigger);
        convertFormatToLoggableStringbuilder(builder, format);
        builder.append(" mediaStartTimeMs= ").append(mediaTimeMs);
        // format change call back always logs even if user turns of debug logging
        log.i(builder.toString());

        // sourceId indexes TrackType here as well.
        Bundle params = new Bundle();
        params.putSerializable("chunkLoadTrigger", getLoadTriggerTypeFromInt(trigger));
        params.putSerializable("chunkSourceId", TrackType.values()[sourceId]);
        fillLoadBundleForFormat(params, format);
        if (mediaTimeMs > 0) {
            params.putLong("mediaStartTime", mediaTimeMs);
        }
        sendInfoUpdate(InfoType.StreamFormatChanged, params);
    }

    /**
     * All three values are always put in the bundle, zero values included.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        if (DBG) {
            log.d("onBandwidthSample. elapsedMs= " + elapsedMs + " bytes= " + bytes +
                    " bitrateEstimate= " + bitrateEstimate);
        }
        Bundle params = new Bundle();
        params.putLong("chunkSampleLengthBytes", bytes);
        params.putInt("elapsedRealTime", elapsedMs);
        params.putLong("infoBitrateEstimate", bitrateEstimate);

        sendInfoUpdate(InfoType.BandwidthSample, params);
    }

    /**
     * Key loading is only logged.
     */
    @Override
    public void onDrmKeysLoaded() {
        log.i("onDrmKeysLoaded");
        // keep/do nothing for now. No callback to the user
    }

    /**
     * Cached without notifying; the notification comes from onPlayerError, which keeps this type
     * if the player error's cause is this same exception.
     */
    @Override
    public void onDrmSessionManagerError(Exception e) {
        log.e("onDrmSessionManagerError: ", e);
        this.mLastException = e;
        // update the error type
        mLastErrorType = ErrorType.DrmSessionManagerError;
    }

    /**
     * Cached so a player error caused by this exception is reported as a decoder initialization
     * error rather than a generic one.
     */
    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        log.e("onDecoderInitializationError: ", e);
        this.mLastException = e;
        // update the error type
        mLastErrorType = ErrorType.DecoderInitializationError;
    }

    /**
     * Cached for onPlayerError in the same way as the other renderer errors.
     */
    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        log.e("onCryptoError: ", e);
        this.mLastException = e;
        // update the error type
        mLastErrorType = ErrorType.CryptoError;

    }

    /**
     * Decoder start-up is only logged.
     */
    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs,
                                     long initializationDurationMs) {
        log.i("decoder initialized. " + "name= " + decoderName +
                " elapsedRealTime= " + elapsedRealtimeMs + " initDuration= " +
                initializationDurationMs);
        // keep/do nothing for now. No callback to the user
    }

    /**
     * Cached as an audio track initialization error for onPlayerError.
     */
    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        log.e("AudioTrackInitializationError: ", e);
        this.mLastException = e;
        // update the error type
        mLastErrorType = ErrorType.AudioTrackInitialization;
    }

    /**
     * Cached as an audio track write error for onPlayerError.
     */
    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        log.e("onAudioTrackWriteError: ", e);
        this.mLastException = e;
        // update the error type
        mLastErrorType = ErrorType.AudioTrackWriteError;
    }

    /**
     * Only the type is set, never the exception; since mLastException stays null, a later
     * onPlayerError still derives its own type.
     */
    @Override
    public void onAudioTrackUnderrun(int bufferSize,
                                     long bufferSizeMs, long elapsedSinceLastFeedMs) {
        log.e("audioTrackUnderrun [" + bufferSize + ", " + bufferSizeMs + ", " + elapsedSinceLastFeedMs + "]");
        // An underrun is no error of its own: a renderer error cached before keeps its type.
        if (mLastException == null) {
            // For example, an earlier crypto error keeps its type, while an underrun with nothing
            // cached sets the write error type.
            mLastErrorType = ErrorType.AudioTrackWriteError;
        }
    }

    /**
     * First frame drawing is only logged.
     */
    @Override
    public void onDrawnToSurface(Surface surface) {
        log.i("onDrawnToSurface");
        // keep/do nothing for now. No callback to the user
    }


    /**
     * Every report is forwarded with its count and time; the threshold field is not applied here.
     */
    @Override
    public void onDroppedFrames(int count, long nowMs) {
        log.i(String.format("dropped frames! count= %d, elapsed=%d", count, nowMs));

        // create the data params
        Bundle params = new Bundle();
        params.putInt("numberOfFramesDropped", count);
        params.putLong("elapsedRealTime", nowMs);

        sendInfoUpdate(InfoType.VideoFramesDropped, params);
    }

    /**
     * Caches the new size for the size getters and then tells info listeners; the rotation is
     * logged but not put in the bundle.
     */
    @Override
    public void onVideoSizeChanged(int width, int height,
                                   int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        log.i("onVideoSizeChanged: width = " + width + " height = " + height +
                " pixelWidthHeightRatio = " + pixelWidthHeightRatio + " unappliedRotationDegrees= " + unappliedRotationDegrees);

        // keep, cache onto the info variables
        synchronized (mReadWriteInfoLock) {
            // Written under the lock because the getters read these fields from app threads.
            mVideoWidth = width;
            mVideoHeight = height;
        }

        // Built after the cache update, so a listener reacting to this info sees the same size
        // from the getters.
        final Bundle params = new Bundle();
        params.putInt("width", width);
        params.putInt("height", height);
        params.putFloat("pixelWidthHeightRatio", pixelWidthHeightRatio);

        sendInfoUpdate(InfoType.VideoResolutionChanged, params);
    }

    // -----------------ExoPlayer callbacks (main state machine triggers)----------------------
    //-------------------------------------------------------

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // send the player state message first, then log
        String stateString;
        // Each known ExoPlayer state becomes its own event carrying playWhenReady as a boxed
        // Boolean; the machine's states decide what to do.
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                stateString = "STATE_IDLE";
                sendMessage(obtainMessage(BaseEvent.EVENT_ON_PLAYERSTATE_IDLE, playWhenReady));
                break;
            case ExoPlayer.STATE_PREPARING:
                stateString = "STATE_PREPARING";
                // ExoPlayer's preparing state is delivered as the PREPARED event.
                sendMessage(obtainMessage(BaseEvent.EVENT_ON_PLAYERSTATE_PREPARED, playWhenReady));
                break;
            case ExoPlayer.STATE_BUFFERING:
                stateString = "STATE_BUFFERING";
                sendMessage(obtainMessage(BaseEvent.EVENT_ON_PLAYERSTATE_BUFFERING, playWhenReady));
                break;
            case ExoPlayer.STATE_READY:
                stateString = "STATE_READY";
                sendMessage(obtainMessage(BaseEvent.EVENT_ON_PLAYERSTATE_READY, playWhenReady));
                break;
            case ExoPlayer.STATE_ENDED:
                stateString = "STATE_ENDED";
                sendMessage(obtainMessage(BaseEvent.EVENT_ON_PLAYERSTATE_ENDED, playWhenReady));
                break;
            default:
                // An unknown state sends no event and is only logged.
                stateString = String.format("UNKNOWN (state= %d)", playbackState);
                break;
        }
        // the current state is only read here for logging
        BaseState currentState = getCurrentStateMachineState();
        // The state named here may still be the one before the event just sent is handled.
        log.i("onExoPlayerStateChanged: playWhenReady = " + playWhenReady +
                " state= " + stateString + " currentPlayerState (state machine) = " +
                ((currentState == null) ? "NULL" : currentState.getName()));
    }

    /**
     * Forwarded as an event so the machine can react once ExoPlayer has applied a play or pause
     * request.
     */
    @Override
    public void onPlayWhenReadyCommitted() {
        // Internal function. Not to be exposed by API
        log.i("onPlayWhenReadyCommitted");
        // send notification to the player engine. This method will return quickly
        sendMessage(obtainMessage(BaseEvent.EVENT_ON_PLAY_WHEN_COMMITED));
    }

    /**
     * Works out one error type and exception, tells error listeners, then sends the error event to
     * the machine.
     */
    @Override
    public void onPlayerError(ExoPlaybackException exception) {
        // The wrapped cause is compared by equals, which for exceptions is identity, with the
        // exception cached by renderer callbacks.
        Throwable exceptionCause = exception.getCause();

        // keep the error already reported by a renderer callback for the same cause
        if (mLastException == null || !mLastException.equals(exceptionCause)) {
            // reset error type
            mLastErrorType = null;
            // Simple cases for now
            if (exceptionCause != null && exceptionCause instanceof IOException) {
                // Example: a loader failure while PREPARING becomes SourceOpenError, the same
                // failure during playback becomes IOError.
                if (getPlayerState() == PlayerState.PREPARING && exceptionCause instanceof Loader.UnexpectedLoaderException) {
                    mLastErrorType = ErrorType.SourceOpenError;
                } else {
                    mLastErrorType = ErrorType.IOError;
                }
                mLastException = exception;
            }
            // Any cause that is not an IOException, including a null cause, ends up as PlayerError
            // with the player exception itself.
            if (mLastErrorType == null) { // primary error
                mLastErrorType = ErrorType.PlayerError;
                mLastException = exception;
            }
        }

        // send notification to the player engine. This method will return quickly
        sendErrorUpdate(mLastErrorType, mLastException, null);
        // Listeners are notified before the machine handles the error event.
        sendMessage(obtainMessage(BaseEvent.EVENT_ON_PLAYERSTATE_ERROR));
    }

    // -----------------Messages handled in ExoPlayer State Machine ----------------------
    //---------------------------------------------------------------------------------

    interface BaseEvent {
        // API related
        static final int EVENT_OPEN = 102;
        /**
         * Message codes shared by the API methods, callbacks and states; each of the nineteen
         * values is distinct, and getWhatToString prints them as numbers.
         */
        static final int EVENT_CLOSE = 122;
        static final int EVENT_RELEASE = 123;

        static final int EVENT_PREPARE = 106;

        static final int EVENT_SET_SURFACE = 107;
        static final int EVENT_SEEK = 120;
        static final int EVENT_PLAY = 117;
        static final int EVENT_PAUSE = 118;

        // player state related
        static final int EVENT_ON_PLAYERSTATE_IDLE = 109;
        /**
         * Sent for ExoPlayer's preparing state, despite the name.
         */
        static final int EVENT_ON_PLAYERSTATE_PREPARED = 110;
        static final int EVENT_ON_PLAYERSTATE_BUFFERING = 111;
        static final int EVENT_ON_PLAYERSTATE_READY = 112;
        /**
         * Sent only by onPlayerError, after the error listeners have been notified.
         */
        static final int EVENT_ON_PLAYERSTATE_ERROR = 124;
        static final int EVENT_ON_PLAYERSTATE_ENDED = 113;

        // miscellaneous internal
        static final int EVENT_ON_OPEN_ONRENDERERS = 103;
        /**
         * Carries the build exception as its message object; its companion event is sent by
         * onRenderers after the renderers are published.
         */
        static final int EVENT_ON_OPEN_ONRENDERERSERROR = 104;
        static final int EVENT_ON_PLAY_WHEN_COMMITED = 119;

        /**
         * The user agent event carries the new string; the volume event carries a gain already
         * clamped to [0, 1].
         */
        static final int EVENT_SET_UA = 101;
        static final int EVENT_SET_VOLUME = 125;
    }
}
