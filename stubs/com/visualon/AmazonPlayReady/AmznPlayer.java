// Stand-in for the VisualOn SDK's AmznPlayer: a plain player whose licence check always refuses.
package com.visualon.AmazonPlayReady;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

/**
 * Every licence is refused, so no source is ever opened: there is nothing to play, seek or
 * select, and no track, position or duration to report. What the player was opened with is
 * kept and can be read back.
 */
public class AmznPlayer {
    private static final VO_OSMP_RETURN_CODE REFUSED =
            VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL;

    private VOOSMPType.VO_OSMP_STATUS mStatus =
            VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_INITIALIZING;
    private boolean mSubtitleEnabled;
    private String mDRMLibraryName;
    private String mDRMApiName;
    private int mViewWidth;
    private int mViewHeight;
    private VOCommonPlayerListener mListener;
    private String mURL;
    private VOOSMPOpenParam mOpenParam;
    private boolean mDestroyed;

    public VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine,
            VOOSMPInitParam initParam) {
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE setLicenseContent(byte[] data) {
        return REFUSED;
    }

    public VO_OSMP_RETURN_CODE setPreAgreedLicense(String licence) {
        return REFUSED;
    }

    public void enableLiveStreamingDVRPosition(boolean enable) {
    }

    public void setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO ratio) {
    }

    public void enableSubtitle(boolean enable) {
        mSubtitleEnabled = enable;
    }

    public void setDRMLibrary(String libraryName, String apiName) {
        mDRMLibraryName = libraryName;
        mDRMApiName = apiName;
    }

    public void setView(SurfaceView view) {
    }

    public void setViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    public void setVolume(float volume) {
    }

    public void setOnEventListener(VOCommonPlayerListener listener) {
        mListener = listener;
    }

    /**
     * The open is taken as asked; the licence failure reaches the listener on the main looper.
     */
    public VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag,
            VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param) {
        mURL = url;
        mOpenParam = param;
        final VOCommonPlayerListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onVOEvent(
                    VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_LICENSE_FAIL,
                    0, 0, null));
        }
        return REFUSED;
    }

    public VO_OSMP_RETURN_CODE start() {
        return REFUSED;
    }

    public VO_OSMP_RETURN_CODE pause() {
        return REFUSED;
    }

    public VO_OSMP_RETURN_CODE suspend(boolean keepAudio) {
        return REFUSED;
    }

    public VO_OSMP_RETURN_CODE resume(SurfaceView view) {
        return REFUSED;
    }

    public VO_OSMP_RETURN_CODE setPosition(long position) {
        return REFUSED;
    }

    public VO_OSMP_RETURN_CODE selectSubtitle(int index) {
        return REFUSED;
    }

    public void stop() {
        mStatus = VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
    }

    public void close() {
        mURL = null;
        mOpenParam = null;
    }

    public void destroy() {
        mListener = null;
        mDestroyed = true;
    }

    public VOOSMPType.VO_OSMP_STATUS getPlayerStatus() {
        return mStatus;
    }

    public boolean isLiveStreaming() {
        return false;
    }

    public long getPosition() {
        return 0;
    }

    public long getMinPosition() {
        return 0;
    }

    public long getMaxPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getVideoCount() {
        return 0;
    }

    public int getAudioCount() {
        return 0;
    }

    public int getSubtitleCount() {
        return 0;
    }

    public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getVideoProperty(int index) {
        return null;
    }

    public VOCommonPlayerAssetSelection.VOOSMPAssetProperty getSubtitleProperty(int index) {
        return null;
    }



    public boolean isSubtitleEnabled() {
        return mSubtitleEnabled;
    }

    public String getDRMLibraryName() {
        return mDRMLibraryName;
    }

    public String getDRMApiName() {
        return mDRMApiName;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public VOCommonPlayerListener getOnEventListener() {
        return mListener;
    }

    public String getURL() {
        return mURL;
    }

    public VOOSMPOpenParam getOpenParam() {
        return mOpenParam;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
