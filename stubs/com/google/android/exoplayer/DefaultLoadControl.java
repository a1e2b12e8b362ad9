// Stand-in for ExoPlayer 1.x: the load control; holds its allocator.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultLoadControl {

    private final Allocator allocator;

    public DefaultLoadControl(Allocator allocator) {
        this.allocator = allocator;
    }
}
