// Stand-in for ExoPlayer 1.x: the view showing cues; redraws when it is given cues.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.view.View;

import java.util.List;

public final class SubtitleLayout extends View {

    public SubtitleLayout(Context context) {
        super(context);
    }

    public void setCues(List<Cue> cues) {
        invalidate();
    }
}
