// Stand-in for ExoPlayer 1.x: receives the cues text renderers output.
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {

    void onCues(List<Cue> cues);
}
