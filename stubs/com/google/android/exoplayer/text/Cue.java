// Stand-in for ExoPlayer 1.x: one cue of text and where to show it.
package com.google.android.exoplayer.text;

import android.text.Layout;

public class Cue {

    public static final float DIMEN_UNSET = Float.MIN_VALUE;
    public static final int TYPE_UNSET = Integer.MIN_VALUE;

    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    public final float size;

    public Cue(CharSequence text) {
        this(text, null, DIMEN_UNSET, TYPE_UNSET, TYPE_UNSET, DIMEN_UNSET, TYPE_UNSET, DIMEN_UNSET);
    }

    public Cue(CharSequence text, Layout.Alignment textAlignment, float line, int lineType,
               int lineAnchor, float position, int positionAnchor, float size) {
        this.text = text;
        this.textAlignment = textAlignment;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.size = size;
    }
}
