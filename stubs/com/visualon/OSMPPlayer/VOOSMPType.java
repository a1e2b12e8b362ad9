// Stand-in for the VisualOn SDK's VOOSMPType: the enums the VisualOn bridge and listener use.
package com.visualon.OSMPPlayer;

public class VOOSMPType {

    public enum VO_OSMP_RETURN_CODE {
        VO_OSMP_ERR_NONE(0),
        VO_OSMP_ERR_LICENSE_FAIL(1);

        private final int mValue;

        VO_OSMP_RETURN_CODE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum VO_OSMP_PLAYER_ENGINE {
        VO_OSMP_VOME2_PLAYER
    }

    public enum VO_OSMP_ASPECT_RATIO {
        VO_OSMP_RATIO_AUTO
    }

    public enum VO_OSMP_SRC_FLAG {
        VO_OSMP_FLAG_SRC_OPEN_ASYNC
    }

    public enum VO_OSMP_SRC_FORMAT {
        VO_OSMP_SRC_AUTO_DETECT
    }

    public enum VO_OSMP_STATUS {
        VO_OSMP_STATUS_INITIALIZING,
        VO_OSMP_STATUS_PLAYING,
        VO_OSMP_STATUS_STOPPED
    }
}
