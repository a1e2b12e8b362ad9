package com.amazon.mediaplayer.playback.text;

import android.text.Layout;

/**
 * One subtitle cue handed to the app's cues listeners: its text and where to lay it out.
 */
public class Cue {
    public final CharSequence mText;
    public final Layout.Alignment mTextAlignment;
    public final float mLine;
    public final int mLineType;
    public final int mLineAnchor;
    public final float mPosition;
    public final int mPositionAnchor;
    public final float mSize;

    public Cue(CharSequence text, Layout.Alignment textAlignment, float line, int lineType,
               int lineAnchor, float position, int positionAnchor, float size) {
        mText = text;
        mTextAlignment = textAlignment;
        mLine = line;
        mLineType = lineType;
        mLineAnchor = lineAnchor;
        mPosition = position;
        mPositionAnchor = positionAnchor;
        mSize = size;
    }
}
