// Stand-in for ExoPlayer 1.x: the closed caption renderer; holds its arguments.
package com.google.android.exoplayer.text.eia608;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;

public final class Eia608TrackRenderer extends TrackRenderer {

    private final SampleSource source;
    private final TextRenderer textRenderer;
    private final Looper textRendererLooper;

    public Eia608TrackRenderer(SampleSource source, TextRenderer textRenderer,
                               Looper textRendererLooper) {
        this.source = source;
        this.textRenderer = textRenderer;
        this.textRendererLooper = textRendererLooper;
    }
}
