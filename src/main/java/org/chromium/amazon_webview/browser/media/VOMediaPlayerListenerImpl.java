/*
 * Translates VisualOn player callbacks into calls on the single VOMediaPlayerListener given at
 * construction. onVOEvent switches on the event id. Open results become a prepared or error call,
 * and groups of failure ids become error codes 0 or 3. Buffering start and stop become 0 and 100
 * percent, while completion, seek, size, program and timed tag events are passed on. Both
 * callbacks end by returning the no-error code, and synchronous events are acknowledged without
 * being forwarded.
 */
package org.chromium.amazon_webview.browser.media;

import android.os.Build;
import android.util.Log;

import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPType;

/**
 * Listener for VisualOn player events. VisualOn library calls methods of this
 * class to send media events, which are forwarded to a VOMediaPlayerListener.
 */
class VOMediaPlayerListenerImpl implements VOCommonPlayerListener {
    private static final String TAG = "VOMediaPlayerListenerImpl";

    /**
     * Trace logging is enabled only on eng and userdebug builds, so most log lines below are
     * skipped on release builds; the open-finished and customer-tag logs are not gated by this
     * flag.
     */
    private static final boolean DEBUG =
            "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);

    /**
     * Event handlers call this without a null check, so the constructor argument must be non-null
     * before the player delivers any event.
     */
    private VOMediaPlayerListener mMediaPlayerListenerProxy = null;

    public VOMediaPlayerListenerImpl(
            VOMediaPlayerListener mediaPlayerListenerProxy) {
        mMediaPlayerListenerProxy = mediaPlayerListenerProxy;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int param1,
            int param2, Object arg) {
        switch (id) {
        case VO_OSMP_SRC_CB_OPEN_FINISHED: {
                    Log.d(TAG, "VO_OSMP_SRC_CB_OPEN_FINISHED");
                    // param1 carries the open result; any value other than the no-error code is
                    // reported as error 0 rather than passed through.
                    if (param1 == VOOSMPType.VO_OSMP_RETURN_CODE.
                            VO_OSMP_ERR_NONE.getValue()) {
                        mMediaPlayerListenerProxy.onMediaPrepared();
                    } else {
                        mMediaPlayerListenerProxy.onMediaError(0);
                    }
                    break;
                }
        case VO_OSMP_CB_ERROR:
        case VO_OSMP_SRC_CB_RTSP_ERROR:
        case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
        case VO_OSMP_SRC_CB_DRM_FAIL:
        case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
        case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
        case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
        case VO_OSMP_CB_LICENSE_FAIL:
        case VO_OSMP_CB_CODEC_NOT_SUPPORT:
        case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR: {
                    mMediaPlayerListenerProxy.onMediaError(0);
                    break;
                }
        // Connection problems are reported with code 3, kept apart from the generic code 0 used
        // above for decode, DRM, license and parsing failures.
        case VO_OSMP_SRC_CB_CONNECTION_LOSS:
        case VO_OSMP_SRC_CB_CONNECTION_FAIL:
        case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
        case VO_OSMP_SRC_CB_CONNECTION_TIMEOUT: {
                    mMediaPlayerListenerProxy.onMediaError(3);
                    break;
                }
        case VO_OSMP_CB_PLAY_COMPLETE: {
                    if (DEBUG) {
                        Log.d(TAG, "VO_OSMP_CB_PLAY_COMPLETE");
                    }
                    mMediaPlayerListenerProxy.onPlaybackComplete();
                    break;
                }
        case VO_OSMP_CB_SEEK_COMPLETE: {
                    if (DEBUG)Log.d(TAG, "VO_OSMP_CB_SEEK_COMPLETE");
                    mMediaPlayerListenerProxy.onSeekComplete();
                    break;
                }
        case VO_OSMP_CB_VIDEO_SIZE_CHANGED: {
                    if (DEBUG) {
                        Log.d(TAG, "VO_OSMP_CB_VIDEO_SIZE_CHANGED("
                            + param1 + "," + param2 + ")");
                    }
                    mMediaPlayerListenerProxy.onVideoSizeChanged(param1, param2);
                    break;
                }
        case VO_OSMP_SRC_CB_PROGRAM_CHANGED: {
                    mMediaPlayerListenerProxy.onProgramChanged();
                    break;
                }
        // Buffering start and stop carry no percentage, so for both audio and video a start maps
        // to 0 and a stop to 100.
        case VO_OSMP_CB_VIDEO_START_BUFFER:{
                    if (DEBUG)Log.d(TAG, "VO_OSMP_CB_VIDEO_START_BUFFER");
                    mMediaPlayerListenerProxy.onBufferingUpdate(0);
                    break;
                }
        case VO_OSMP_CB_AUDIO_START_BUFFER: {
                    if (DEBUG)Log.d(TAG, "VO_OSMP_CB_AUDIO_START_BUFFER");
                    mMediaPlayerListenerProxy.onBufferingUpdate(0);
                    break;
                }
        case VO_OSMP_CB_VIDEO_STOP_BUFFER: {
                    if (DEBUG)Log.d(TAG, "VO_OSMP_CB_VIDEO_STOP_BUFFER");
                    mMediaPlayerListenerProxy.onBufferingUpdate(100);
                    break;
                }
        case VO_OSMP_CB_AUDIO_STOP_BUFFER: {
                    if (DEBUG)Log.d(TAG, "VO_OSMP_CB_AUDIO_STOP_BUFFER");
                    mMediaPlayerListenerProxy.onBufferingUpdate(100);
                    break;
                }
        // Download position is consumed without forwarding; progressive download progress reaches
        // the listener only through the percent event below, whose param1 is passed straight
        // through.
        case VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION: {
                    break;
                }
        case VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT: {
                    mMediaPlayerListenerProxy.onBufferingUpdate(param1);
                    break;
                }
        case VO_OSMP_SRC_CB_CUSTOMER_TAG: {
                    // Only timed tags are forwarded; any other customer tag id is logged as an
                    // error and dropped.
                    if(param1 == VO_OSMP_SRC_CUSTOMERTAGID.
                            VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue()) {
                        // A timed tag arrives as a byte array
                        byte[] content = (byte[])arg;
                        // new String(byte[]) decodes the tag bytes with the platform default
                        // charset.
                        String strTag = new String(content);
                        mMediaPlayerListenerProxy.onTimedTagUpdate(strTag);
                    } else {
                        Log.e(TAG, "Customer Tag is sending a blob," +
                                "Unhandled event");
                    }
                    break;
                }
        default: {
                    if (DEBUG)Log.d(TAG, "Unhandled event id:" + id);
                    break;
                }
        }
        // Unhandled and ignored events also return no-error, so the player is never told that an
        // event was refused.
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id,
            int param1, int param2, Object arg) {
        // Sync events are acknowledged with no-error without reaching the listener.
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}
