// Stand-in for ExoPlayer 1.x: the view showing cues; keeps the cues it is given and redraws.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.view.View;

import java.util.List;

public final class SubtitleLayout extends View {

    private List<Cue> cues;

    public SubtitleLayout(Context context) {
        super(context);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues;
        invalidate();
    }
}
