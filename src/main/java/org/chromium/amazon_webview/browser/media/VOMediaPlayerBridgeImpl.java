/*
 * Drives a VisualOn AmznPlayer on behalf of a VOMediaPlayerBridge proxy. Callers hand in a URL and
 * a SurfaceView, and once both are present setUpPlayback picks a DRM library from the URL path,
 * builds open parameters from the JSON attributes and opens the source asynchronously. The player
 * is created lazily by getLocalPlayer, which reads the static license bytes and library path, so
 * setVOLicense and setVOLibraryPath must run before the first call that reaches it. Player events
 * go to the VOMediaPlayerListenerImpl registered through setListener, and subtitle tracks are
 * reported back to the proxy by index. For live streams, positions are shifted by the seekable
 * window width on read and shifted back on seek.
 */
package org.chromium.amazon_webview.browser.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;

import com.visualon.AmazonPlayReady.AmznPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.visualon.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;

import java.io.FileDescriptor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges media playback to the VisualOn player.
 */
public class VOMediaPlayerBridgeImpl {

    // Tag for logging.
    private static final String TAG = "VOMediaPlayerBridgeImpl";

    // VisualOn license content.
    private static byte[] mVOLicense = null;

    // Path of the VisualOn libraries.
    private static String mVOLibraryPath = null;

    /**
     * Verbose and debug logging is on for every build type except "user".
     */
    private static final boolean DEBUG = !Build.TYPE.equals("user");

    private static final VOOSMPType.VO_OSMP_ASPECT_RATIO ASPECT_RATIO =
            VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO;

    /**
     * Handed to the player only when a source is opened in setUpPlayback, so a listener set later
     * does not reach a player that has already opened its source.
     */
    private VOMediaPlayerListenerImpl mListener = null;
    /**
     * Created on demand by getLocalPlayer and set back to null by release, after which the next
     * call that needs the player builds a new one.
     */
    private AmznPlayer mVOPlayer = null;
    /**
     * Set by setDataSource; together with mSurfaceView it decides whether setUpPlayback proceeds.
     */
    private String mURL = null;

    private SurfaceView mSurfaceView = null;
    /**
     * True once subtitle tracks have been reported to the proxy; it stops getTextTracks from
     * reporting them twice and tells clearTextTracks whether there is anything to clear.
     */
    private boolean mFoundSubtitles = false;

    private VOMediaPlayerBridge mMediaPlayerBridgeProxy = null;
    private Context mContext;
    /**
     * Optional JSON text; only its license URL keys are read, in setUpPlayback.
     */
    private String mAttributes;

    public VOMediaPlayerBridgeImpl(VOMediaPlayerBridge mediaPlayerBridgeProxy, Context context,
            String attributes){
        if (DEBUG) Log.v(TAG, "VOMediaPlayerBridgeImpl");
        mMediaPlayerBridgeProxy = mediaPlayerBridgeProxy;
        mContext = context;
        mAttributes = attributes;
    }


    /**
     * Suffix test that accepts null: two nulls match and a single null does not. Otherwise the
     * tail of base is compared with regionMatches, so "/live/index.M3U8" ends with "m3u8" when
     * ignoreCase is true.
     */
    private static boolean endsWith(String base, String suffix, boolean ignoreCase) {
        boolean match = false;

        if (base == null || suffix == null) {
            match = base == null && suffix == null;
        } else {
            match = suffix.length() <= base.length()
                    && base.regionMatches(ignoreCase, base.length() - suffix.length(),
                    suffix, 0, suffix.length());
        }

        return match;
    }

    /**
     * Stored in a static field, so the value is shared by all instances and takes effect only when
     * a player is next created.
     */
    public void setVOLicense(byte[] licenseData) {
        if (DEBUG) Log.v(TAG, "setVOLicense");
        mVOLicense = licenseData;
    }

    /**
     * Also static, and read only while a player is being created.
     */
    public void setVOLibraryPath(String path) {
        if (DEBUG) Log.v(TAG, "setVOLibraryPath " + path);
        mVOLibraryPath = path;
    }

    /**
     * Returns the cached player or builds one. The steps are: init with the VOME2 engine, enable
     * DVR positions for live streams, set the license, set the aspect ratio and turn subtitles
     * off. If init or the license step fails, the error is logged and the partly set-up player is
     * still cached and returned, so later calls do not repeat these steps.
     */
    private AmznPlayer getLocalPlayer() {
        if (mVOPlayer != null) return mVOPlayer;

        VOOSMPType.VO_OSMP_PLAYER_ENGINE playerType =
                VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
        VOOSMPInitParam initParam = new VOOSMPInitParam();
        initParam.setContext(mContext);
        initParam.setLibraryPath(mVOLibraryPath);
        mVOPlayer = new AmznPlayer();
        VOOSMPType.VO_OSMP_RETURN_CODE status = mVOPlayer.init(playerType, initParam);

        if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != status) {
            Log.e(TAG, "VOMediaPlayer NOT initialized.");
            return mVOPlayer;
        }
        if (DEBUG) Log.d(TAG, "VOMediaPlayer initialized.");

        mVOPlayer.enableLiveStreamingDVRPosition(true);

        status = mVOPlayer.setLicenseContent(mVOLicense);
        if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != status) {
            Log.e(TAG, "Failed to get VisualON license file. "
                    + "Playback will NOT work.");
            return mVOPlayer;
        }
        mVOPlayer.setPreAgreedLicense("VISUALON_PRE_AGREED_LICENSE_PLACEHOLDER");
        if (DEBUG) Log.d(TAG, "VO license opened successfuly");

        mVOPlayer.setVideoAspectRatio(ASPECT_RATIO);

        // Subtitle rendering by the player stays off until a track is enabled.
        mVOPlayer.enableSubtitle(false);
        return mVOPlayer;
    }

    public void destroy() {
        if (DEBUG) Log.d(TAG, ":destroy()");
    }

    /**
     * Runs from both setSurfaceView and setDataSource and returns early until both a surface and a
     * URL exist, so whichever of the two arrives second triggers the open. A URL that does not
     * parse stops setup before any player call.
     */
    private void setUpPlayback() {
        if (mSurfaceView == null || mURL == null) {
            if (DEBUG) {
                Log.e(TAG, "Error: setupPlayback returning ");
            }
            return;
        }

        if (DEBUG) Log.d(TAG, "setting surface and url is " + mURL);

        URL url = null;
        try {
            url = new URL(mURL);
        } catch (MalformedURLException e) {
            Log.e(TAG, ":setUpPlayback() MalformedURLException.");
            return;
        }

        // A path ending in m3u8, in any letter case, selects the AES-128 DRM library; every other
        // path selects the MediaCrypto one.
        if(endsWith(url.getPath(), "m3u8", true)){
            getLocalPlayer().setDRMLibrary("voDRM_VisualOn_AES128", "voGetDRMAPI");
        } else {
            getLocalPlayer().setDRMLibrary("voDRMMediaCrypto", "voGetMediaCryptoDRMAPI");
        }

        // Parse Attributes to get LA url
        VOOSMPOpenParam param = new VOOSMPOpenParam();
        if(mAttributes != null){
            try{
                JSONObject jsonAttribute = new JSONObject(mAttributes);
                String laUrl = null;
                // The prefixed key wins when both keys are present; a missing or empty value
                // leaves param without a license manager, and the source opens without one.
                if(jsonAttribute.has("amazon-laurl")){
                    laUrl= jsonAttribute.getString("amazon-laurl");
                    if(DEBUG) Log.d(TAG, "setUpPlayback amazon-laurl - " + laUrl);

                } else if(jsonAttribute.has("laurl")){
                    laUrl= jsonAttribute.getString("laurl");
                    if(DEBUG) Log.d(TAG, "setUpPlayback amazon-laurl - " + laUrl);

                }
                if(laUrl != null && !laUrl.isEmpty()){
                    HashMap<String, Object> initInfo = new HashMap<String, Object>();
                    initInfo.put("LA_URL", laUrl);
                    initInfo.put("DRM_TYPE", 1);
                    VOOSMPDrmLicenseManager drmLicenseManager =
                        VOOSMPLicenseManager.newLicenseMangaer();
                    drmLicenseManager.addPreference(initInfo);
                    param.setDrmLicenseManager(drmLicenseManager);
                }
            } catch (JSONException ex){
                // Attributes that are not JSON are ignored.
            }
        }

        int width = mSurfaceView.getMeasuredWidth();
        int height = mSurfaceView.getMeasuredHeight();
        // A 1x1 surface gets a default size of 1920x1080.
        if ( width == 1 && height == 1 ) {
            width = 1920;
            height = 1080;
        }

        if (DEBUG) Log.d(TAG, "setUpPlayback mSurfaceView w/h: " + width + "/" + height);

        // During playback a new surface is only swapped in on the running player through suspend
        // and resume; otherwise the view is rebound, the listener attached and the source opened.
        if (isPlaying()) {
            getLocalPlayer().suspend(false);
            getLocalPlayer().setView(mSurfaceView);
            getLocalPlayer().setViewSize(width, height);
            getLocalPlayer().resume(mSurfaceView);
        } else {
            getLocalPlayer().setView(null);
            getLocalPlayer().setView(mSurfaceView);
            getLocalPlayer().setViewSize(width, height);
            getLocalPlayer().setOnEventListener(mListener);
            getLocalPlayer().open(mURL,
                    VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC,
                    VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT,
                    param);
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (DEBUG) Log.d(TAG, "setSurfaceView " + surfaceView);

        mSurfaceView = surfaceView;
        setUpPlayback();
    }

    public void setViewSize(int width, int height) {
        if (DEBUG) Log.d(TAG, "setViewSize w/h: " + width + "/" + height);
        if (mVOPlayer != null) {
            mVOPlayer.setViewSize(width, height);
        }
    }

    public boolean prepareAsync() {
        if (DEBUG) Log.d(TAG, ":prepareAsync()");

        // The source is opened asynchronously; nothing to do here.
        return true;
    }

    /**
     * Goes through getLocalPlayer, so asking before any setup creates the player.
     */
    public boolean isPlaying() {
        boolean isPlaying = (getLocalPlayer().getPlayerStatus()
                == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING);
        if (DEBUG) Log.d(TAG, "isPlaying() : " + isPlaying);
        return isPlaying;
    }

    protected boolean hasVideo() {
        return getLocalPlayer().getVideoCount() != 0;
    }

    protected boolean hasAudio() {
        return getLocalPlayer().getAudioCount() != 0;
    }

    public int getVideoWidth() {
        return getVideoDimension("width");
    }

    public int getVideoHeight() {
        return getVideoDimension("height");
    }

    /**
     * For live streams the raw position is raised by the window width, max minus min, which is the
     * inverse of translateLiveStreamPosition. For example, with min 1000 and max 61000, a raw
     * position of 0 is reported as 60000. The long result is narrowed to int.
     */
    public int getCurrentPosition() {
        long position = getLocalPlayer().getPosition();
        if (getLocalPlayer().isLiveStreaming()) {
            long min = getLocalPlayer().getMinPosition();
            position += (getLocalPlayer().getMaxPosition() - min);
        }
        return (int)position;
    }

    /**
     * Live streams report -1; a duration of 0 falls back to max minus min position, e.g. 61000 -
     * 1000 = 60000.
     */
    public int getDuration(){
        if (getLocalPlayer().isLiveStreaming()) {
            return -1;
        }
        long duration = getLocalPlayer().getDuration();
        if (duration == 0) {
            duration = getLocalPlayer().getMaxPosition()
                    - getLocalPlayer().getMinPosition();
        }
        if(DEBUG) Log.d(TAG, ":getDuration() duration = " + duration);
        return (int)duration;
    }

    /**
     * Tells the proxy to clear any reported text tracks, then tears the player down in stop,
     * close, destroy order; nulling mVOPlayer makes a repeated call do nothing.
     */
    public void release(){
        if (DEBUG) Log.d(TAG, ":release()");
        if (mVOPlayer != null) {
            clearTextTracks();
            mVOPlayer.stop();
            mVOPlayer.close();
            mVOPlayer.destroy();
            mVOPlayer = null;
        }
    }

    public void setVolume(double leftVolume){
        if(DEBUG) Log.d(TAG, ":setVolume(" + leftVolume + ")");
        getLocalPlayer().setVolume((float)leftVolume);
    }

    public void start(){
        if(DEBUG) Log.d(TAG, ":start()");
        getLocalPlayer().setVideoAspectRatio(ASPECT_RATIO);
        getLocalPlayer().start();
    }


    public void pause(){
        if(DEBUG) Log.d(TAG, ":pause()");
        getLocalPlayer().pause();
    }

    public void seekTo(int msec){
        if(DEBUG) Log.d(TAG, ":seekTo() " + msec);

        int newPos = msec;

        if (getLocalPlayer().isLiveStreaming()) {
            newPos = translateLiveStreamPosition(msec);
        }

        getLocalPlayer().setPosition(newPos);
    }

    /**
     * Lowers the requested time by the window width. For example, with min 1000 and max 61000, a
     * seek to 60000 becomes setPosition(0), matching what getCurrentPosition reported.
     */
    private int translateLiveStreamPosition(int msec) {
        long min = getLocalPlayer().getMinPosition();
        long max = getLocalPlayer().getMaxPosition();

        return (int)(msec - (max - min));
    }

    /**
     * File descriptor and Uri sources are not supported; both overloads report failure.
     */
    public boolean setDataSource(FileDescriptor fileDescriptor, long offset ,long length){
        return false;
    }

   public boolean setDataSource(Context context, Uri uri){
       return false;
   }


    /**
     * Only the URL is kept; cookies, headers and the redirect flag are ignored. It returns true
     * even when setup is deferred or the URL fails to parse.
     */
    public boolean setDataSource(
            Context context, String url, String cookies, String headers,
            boolean allowCrossDomainRedirect){
        mURL = url;

        setUpPlayback();

        return true;
    }

    /**
     * Reports each subtitle track to the proxy once. Each track's id is its index as a decimal
     * string, and its description and language are empty when the property lacks that key. Nothing
     * happens if there is no player, tracks were already reported, or the count is 0; after a
     * count of 0 a later call can try again.
     */
    public void getTextTracks() {
        if (DEBUG) Log.d(TAG, ":getTextTracks");

        if (mVOPlayer == null || mFoundSubtitles == true) return;

        int count = mVOPlayer.getSubtitleCount();
        if (count == 0) return;

        for (int i=0; i<count; ++i) {
            VOCommonPlayerAssetSelection.VOOSMPAssetProperty property =
                    mVOPlayer.getSubtitleProperty(i);

            int propertyCount = property.getPropertyCount();
            String description = "";
            String language = "";
            for (int j=0; j<propertyCount; ++j) {
                String key = property.getKey(j);
                if (key.equals("description")) {
                    description = (String) property.getValue(j);
                } else if (key.equals("language")) {
                    language = (String) property.getValue(j);
                }
            }
            mMediaPlayerBridgeProxy.onAddTextTrack(Integer.toString(i),
                    description, language);
        }

        mFoundSubtitles = true;
    }

    /**
     * Enabling parses id back into the index handed out by getTextTracks. A non-numeric or
     * out-of-range id returns before any player call, which leaves the current subtitle state
     * unchanged. Disabling ignores id.
     */
    public void enableSubtitle(boolean enable, String id) {
        if (mVOPlayer != null) {
            if (DEBUG) {
                Log.d(TAG, ":enableSubtitle enable - " + enable + " id - " + id);
            }

            if (enable) {
                int subtitleId = -1;
                try {
                    subtitleId = Integer.valueOf(id);
                } catch (NumberFormatException nfe) {
                    Log.w(TAG, "Exception while retrieving text track index");
                }
                if (subtitleId < 0 || subtitleId >= mVOPlayer.getSubtitleCount()) {
                    return;
                }
                mVOPlayer.selectSubtitle(subtitleId);
            }
            mVOPlayer.enableSubtitle(enable);
        }
    }

    private void clearTextTracks() {
        if (!mFoundSubtitles) return;

        mMediaPlayerBridgeProxy.onClearTextTracks();
        mFoundSubtitles = false;
    }

    /**
     * Reads the first video track's properties, and if a key appears more than once the last value
     * wins. A missing key leaves the empty string, which fails to parse and yields 0.
     */
    private int getVideoDimension(String dimension) {
        // If dimension is unexpected or there is no video, return 0
        if (!"width".equals(dimension) && !"height".equals(dimension)) return 0;
        if (getLocalPlayer().getVideoCount() < 1) return 0;

        VOCommonPlayerAssetSelection.VOOSMPAssetProperty property =
                getLocalPlayer().getVideoProperty(0);
        if (property == null) return 0;

        String value = "";
        int propertyCount = property.getPropertyCount();
        for (int i = 0; i < propertyCount; ++i) {
            String key = property.getKey(i);
            if (key.equals(dimension)) value = (String) property.getValue(i);
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException nfe) {
            // If dimension is unknown return 0
            Log.w(TAG, dimension + " getVideoDimension = unknown; reporting 0");
            return 0;
        }
    }

    /**
     * Only stores the listener; it reaches the player at the next open in setUpPlayback.
     */
    public void setListener(VOMediaPlayerListenerImpl listener){
        if (mListener != listener){
            if(DEBUG) Log.d(TAG, ":setListener()");
            mListener = listener;
        }
    }
}
