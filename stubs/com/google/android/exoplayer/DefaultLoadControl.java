// Stand-in for ExoPlayer 1.x: the load control.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultLoadControl {

    public DefaultLoadControl(Allocator allocator) {
    }
}
