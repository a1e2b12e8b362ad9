// Stand-in for the VisualOn SDK's VOCommonPlayerListener: player event callbacks and their ids.
package com.visualon.OSMPPlayer;

public interface VOCommonPlayerListener {

    enum VO_OSMP_CB_EVENT_ID {
        VO_OSMP_SRC_CB_OPEN_FINISHED,
        VO_OSMP_CB_ERROR,
        VO_OSMP_SRC_CB_RTSP_ERROR,
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL,
        VO_OSMP_SRC_CB_DRM_FAIL,
        VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR,
        VO_OSMP_SRC_CB_DRM_NOT_SECURE,
        VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL,
        VO_OSMP_CB_LICENSE_FAIL,
        VO_OSMP_CB_CODEC_NOT_SUPPORT,
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR,
        VO_OSMP_SRC_CB_CONNECTION_LOSS,
        VO_OSMP_SRC_CB_CONNECTION_FAIL,
        VO_OSMP_SRC_CB_CONNECTION_REJECTED,
        VO_OSMP_SRC_CB_CONNECTION_TIMEOUT,
        VO_OSMP_CB_PLAY_COMPLETE,
        VO_OSMP_CB_SEEK_COMPLETE,
        VO_OSMP_CB_VIDEO_SIZE_CHANGED,
        VO_OSMP_SRC_CB_PROGRAM_CHANGED,
        VO_OSMP_CB_VIDEO_START_BUFFER,
        VO_OSMP_CB_AUDIO_START_BUFFER,
        VO_OSMP_CB_VIDEO_STOP_BUFFER,
        VO_OSMP_CB_AUDIO_STOP_BUFFER,
        VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION,
        VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT,
        VO_OSMP_SRC_CB_CUSTOMER_TAG
    }

    // No synchronous event is sent by the stand-in player.
    enum VO_OSMP_CB_SYNC_EVENT_ID {
    }

    // The kind of a customer tag event, carried in its param1.
    enum VO_OSMP_SRC_CUSTOMERTAGID {
        VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG(0);

        private final int mValue;

        VO_OSMP_SRC_CUSTOMERTAGID(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int param1, int param2,
            Object arg);

    VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int param1,
            int param2, Object arg);
}
