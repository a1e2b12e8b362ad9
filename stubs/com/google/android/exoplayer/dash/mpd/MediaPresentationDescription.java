// Stand-in for ExoPlayer 1.x: a DASH manifest; its type, UTCTiming and periods.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class MediaPresentationDescription {

    public final boolean dynamic;
    public final UtcTimingElement utcTiming;
    private final List<Period> periods;

    public MediaPresentationDescription(boolean dynamic, UtcTimingElement utcTiming,
                                        List<Period> periods) {
        this.dynamic = dynamic;
        this.utcTiming = utcTiming;
        this.periods = periods;
    }

    public final Period getPeriod(int index) {
        return periods.get(index);
    }
}
