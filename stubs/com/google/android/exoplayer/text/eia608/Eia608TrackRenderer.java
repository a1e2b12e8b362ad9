// Stand-in for ExoPlayer 1.x: the closed caption renderer.
package com.google.android.exoplayer.text.eia608;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;

public final class Eia608TrackRenderer extends TrackRenderer {

    /**
     * Every argument is ignored here; the library reads and decodes captions from source.
     */
    public Eia608TrackRenderer(SampleSource source, TextRenderer textRenderer,
                               Looper textRendererLooper) {
    }
}
