// Stand-in for ExoPlayer 1.x: the text renderer; its tracks are those of its sources in order.
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public final class TextTrackRenderer extends TrackRenderer {

    private final SampleSource[] sources;

    /**
     * textRenderer and its looper are dropped, so no cue is ever output; the library passes
     * decoded cues to textRenderer on that looper.
     */
    public TextTrackRenderer(SampleSource[] sources, TextRenderer textRenderer,
                             Looper textRendererLooper) {
        this.sources = sources;
    }

    @Override
    protected int getTrackCount() {
        int count = 0;
        for (SampleSource source : sources) {
            count += source.getTrackCount();
        }
        return count;
    }

    @Override
    protected MediaFormat getFormat(int track) {
        for (SampleSource source : sources) {
            if (track < source.getTrackCount()) {
                return source.getFormat(track);
            }
            track -= source.getTrackCount();
        }
        return null;
    }
}
